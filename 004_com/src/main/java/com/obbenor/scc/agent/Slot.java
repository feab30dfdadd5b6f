package com.obbenor.scc.agent;

import java.util.Date;

/**
 * This class represents a single slot taken from a slot count.
 * It stores the slot type, its creation date and its size.
 */
public class Slot 
{
	// The type of the slot
	private String type;

	// The date the slot was created.
	private Date created;

	// The slot count
	private SlotCount slotCount;
	
	// True if it has been freed, otherwise false.
	private boolean free;
	
	// slot size
	private int slotSize;
	
	/**
	 * Sole constructor of a slot
	 * 
	 * @param type The type of the slot
	 * @param slotCount The slot count
	 * @param size The slot size
	 */
	public Slot(String type, SlotCount slotCount, int size)
	{
		this.type = type;
		this.slotCount = slotCount;
		// Stamped at construction, not when the slot is first used.
		this.created = new Date();
		this.free = false;
		this.slotSize = size;
	}
	
	/**
	 * This function returns the type of the slot
	 * 
	 * @return The type of the slot
	 */
	public String getType()
	{
		return type;
	}
	
	/**
	 * This function frees the slot, returning its size to the slot count once.
	 */
	public void free()
	{
		// Idempotent: the size goes back to the count at most once. With no slot count the slot is
		// only marked free.
		if (!free) {
			if (slotCount != null) slotCount.returnSlot(slotSize);
			free = true;
		}
	}
	
	/**
	 * This function returns the slots creation date
	 * 
	 * @return The slots creation date
	 */
	public Date getCreationDate()
	{
		return created;
	}



	/**
	 * This function returns a description of the slot 
	 * 
	 * @return A description of the slot 
	 */
	public String toString()
	{
		// A freed slot prints as "[Slot: none]", hiding its type and size.
		return "[Slot: " + (free ? "none]" : "type=" + type + "  created=" + created + "  size=" + slotSize + "  " + slotCount + "]" );
	}
}
