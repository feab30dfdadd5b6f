/*
 * Tracks a pool of licensed slots as used and free counts, and can be chained to a parent pool so
 * that taking or returning slots also takes from or returns to the parent.
 */
package com.obbenor.scc.agent;


public class SlotCount
{
	private int         free;
	private int         used  = 0;
	private int         licensed;
	private SlotCount   parent;


	public SlotCount( int number )
	{
		// A zero or negative count becomes 0, so the pool has nothing to hand out.
		licensed = number > 0 ? number : 0;
		free     = licensed;
		parent   = null;
	}

	public String toString()
	{
		return "[SlotCount: licensed=" + licensed + "  used=" + used + "  free=" + free + "]";
	}

	public void setParent( SlotCount parent )
	{
		this.parent = parent;
	}

	public synchronized boolean getSlot( int number )
	{
		// The local free count is checked before the parent is asked, so a local shortfall never
		// touches the parent, and a parent refusal leaves the local counts unchanged.
		if (free < number) return false;
		if(parent != null) 
			if(! parent.getSlot(number)) return false;
		used += number;
		free -= number;
		return true;
	}

	public synchronized boolean returnSlot( int number )
	{
		// A return that would push free above licensed is refused: with licensed 5 and free 4,
		// returnSlot(2) gives 6 > 5 and returns false.
		if(free + number > licensed) return false;

		used -= number;
		free += number;
		return parent == null ? true : parent.returnSlot(number);
	}

	public int getLicensedSlots()       { return licensed; }

	public int getLicensedSlotsUsed()   { return used; }

	public int getLicensedSlotsFree()   { return free; }
	
}
