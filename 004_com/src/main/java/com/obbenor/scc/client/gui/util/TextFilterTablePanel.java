package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Extends the filter table panel by allowing the user to filter rows by typing in a smaller JTextField
 * within the tables header instead of using the default Utilities Filter Panel. 
 *
 */
public class TextFilterTablePanel extends FilterTablePanel{
   
   /**
    * The map of table header/column names along with the last filter text type into the
    * small JTextField located within the table header 
    */
   protected Map<String, String> colFilterValues = new HashMap<String, String>();
   /**
    * Small text filed for use for each table header
    */
   JTextField textField;
   /**
    * Modified header that will create the small text field for user input
    */
   EditableHeader h;
   
   /**
    * Returns the text field used for filtering the table
    * @return JTextField used for filtering the table
    */
   public JTextField getTextField(){
      return textField;
   }
   
   /**
    * Returns the table header being used by the table
    * @return EditableHeader used by the table for filtering
    */
   public EditableHeader getEditableHeader(){
      return h;
   }
   
   /**
    * Default constructor
    */
   public TextFilterTablePanel(){
      super();
   }
   
   /**
    * Constructor with list of initial objects to load inot table
    * @param objs list of initial objects to load into table
    */
   public TextFilterTablePanel(List<CCObject> objs){
      super(objs);
   }
   
   /**
    * Creates the table and sets the look of the panel with the modified header and text field filters
    */
   @Override
   protected void build() {
      double rows[] = {-2.0, 10, -1.0}; 
      double cols[] = {-2.0, 10, -1.0}; 
      double tablecellSize[][] = {cols, rows}; 
      
      JLabel filterLabel = new JLabel(rf.getString("filter.text"));
      getFilterPanel();
      
      cl.setComparator(ComparatorFactory.getStringComparator("desc", false));
      model = new CCSortTableModel("table.list", cl);

      table = new CCJSortableTable("table.list", model);
      table.packTable();
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      TableColumnModel tm = table.getColumnModel();
      // The header wraps the table's existing column model, so it can only be installed after the
      // table exists and before the columns are walked below.
      h = new EditableHeader(tm);
      table.setTableHeader(h);
      
      Enumeration e = tm.getColumns();
      while (e.hasMoreElements()) {
          // Every column must already be an EditableHeaderTableColumn; any other TableColumn type
          // fails this cast with a ClassCastException.
          final EditableHeaderTableColumn col = (EditableHeaderTableColumn) e.nextElement();
          // Each editor's build() replaces this panel's textField field, so after the loop
          // getTextField() returns the text field of the last column only.
          col.setHeaderEditor(new TextFieldTableEditor(table, col.getIdentifier().toString(), model.getColumnName(col.getModelIndex())));
          col.setHeaderEditable(true);
          
          // The renderer draws its own separate text field, not the editor's, so typed filter text
          // lives only in the editor component.
          TextFieldTableRenderer renderer = new TextFieldTableRenderer(table, col.getIdentifier().toString(), model.getColumnName(col.getModelIndex()));
          col.setHeaderRenderer(renderer);
          col.addPropertyChangeListener(new PropertyChangeListener(){
              public void propertyChange(PropertyChangeEvent evt) {
                  // These casts hold only while the header editor and renderer are the
                  // JPanel-based ones set above; replacing either with another type breaks this
                  // listener.
                  TableCellEditor editor = col.getHeaderEditor();
                  TableCellRenderer renderer = col.getHeaderRenderer();
                  ((JPanel)editor).invalidate();
                  ((JPanel)editor).repaint();
                  ((JPanel)renderer).invalidate();
                  ((JPanel)renderer).repaint();
                 
              }
          });
      }
      
      CCScrollPane scroll = new CCScrollPane(table);
      setLayout(new BorderLayout());
      add(scroll, BorderLayout.CENTER);
   }

   /**
    * Filters the table using the column name and text without having to execute the default Utilities filter
    */
   @Override
   protected Object[] filter() {
      // A new search is created on every call, so no criteria carry over from an earlier filter
      // run.
      CCSearch search = CCSearchFactory.createSearch();
      
      try{
         // Add column names to search keys
         TableColumnModel columnModel = this.table.getColumnModel();
         // Search keys are the identifiers of the currently displayed columns, the same strings
         // used as keys in colFilterValues.
         Enumeration cols = columnModel.getColumns();
         List displayedColumns = new ArrayList();
         while(cols.hasMoreElements()){
            TableColumn column = (TableColumn) cols.nextElement();            
            displayedColumns.add(column.getIdentifier());
         }
         
         search.setKeysToSearch(displayedColumns);
         ArrayList allResults = new ArrayList();
         Set keys = this.colFilterValues.keySet();
         boolean hasFilter = false;
         // Each column filter searches the results of the previous column filter (the first one
         // searches a fresh copy of objs), so filters on two columns give the intersection of
         // both result lists.
         for(Iterator iter = keys.iterator(); iter.hasNext();){
            String colTag = (String) iter.next();
            String value = this.colFilterValues.get(colTag);
            // Null, empty and whitespace-only values count as no filter for that column.
            if(value != null && value.trim().toString().length() > 0){
               search.clearAllCriteria();
               search.setInputList(new ArrayList(hasFilter ? allResults : objs));
               hasFilter = true;
               search.setCriteria(7, colTag, value);
               List results = search.executeSearch();
               allResults.clear();
               allResults.addAll(results);
            }
         }
         
         // All searches finish before the model is touched, so an InvalidSearchCriteriaException
         // leaves the current rows unchanged.
         if(hasFilter){
            // The comparator is removed while the children are cleared and reloaded, and restored
            // before the rows are read back into the model.
            cl.setComparator(null);
            cl.getChildren().clear();
            this.model.deleteAllRows();
            cl.addAll(allResults);
            cl.setComparator(ComparatorFactory.getStringComparator("desc", true));
            this.model.addAllRows((CCObject[])cl.getChildren().toArray(CCObject.EMPTY_OBJECT_ARRAY));
         }else{
            // With no active filter, every object in objs is shown again.
            cl.setComparator(null);
            allResults.addAll(new ArrayList(objs));
            cl.getChildren().clear();
            this.model.deleteAllRows();
            cl.addAll(allResults);
            cl.setComparator(ComparatorFactory.getStringComparator("desc", true));
            this.model.addAllRows((CCObject[])cl.getChildren().toArray(CCObject.EMPTY_OBJECT_ARRAY));
         }
      }catch(InvalidSearchCriteriaException e)
      {
         e.printStackTrace();
      }
      
      // Always returns null; the table model is updated directly instead of returning the matches.
      return null;
   }

   /**
    * Always returns true since there is no possibility of working with the default Utilities FilterPanel
    */
   @Override
   protected boolean isObjectEligible(Object o) {
      return true;
   }

   /**
    * Adds the rows with the given ids to the selection
    * @param ids list of ids to select in the table; null or empty does nothing
    */
   public void setSelection(String[] ids) {
      // Null or empty ids leave the selection untouched, and ids with no matching row are skipped.
      if(ids != null && ids.length > 0){
         for(int i = 0; i < ids.length; i++){
            int row = this.model.getRowNumber(ids[i]);
            if(row > -1){
               // Under SINGLE_SELECTION, set in build(), Swing treats this as a replacement, so
               // with several ids only the last one found stays selected.
               this.table.addRowSelectionInterval(row, row);
            }
         }
      }
   }

   /**
    * Returns the ids of the selected rows
    * @return ids of the selected rows, or null if no row is selected
    */
   public String[] getSelection() {
      int[] rows = this.table.getSelectedRows();
      if(rows.length > 0){
         String[] ids = new String[rows.length];
         for(int i = 0; i < ids.length; i++){
            // Each selected row must hold a CCObject, or this cast fails.
            CCObject o = model.getObject(rows[i]);
            ids[i] = o.getId();
         }
         return ids;
      }
      return null;
   }

   /**
    * Custom table cell editor that allows the user to type into a small JTextField in the table header
    *
    */
   class TextFieldTableEditor extends JPanel implements TableCellEditor{
      CCJTable table;
      JLabel colNameLabel = new JLabel();
      String col;
      String colVal;
      int row;
      int colIndex;
      
      public TextFieldTableEditor(CCJTable table, String col, String colVal){
         this.table = table;
         this.col = col;
         this.colVal = colVal;
         // build() must run first, because it creates the text field that the next line reads
         // through the outer panel's textField field.
         build();
         
         // Add listener to textField when user types in something
         ((AbstractDocument) textField.getDocument()).setDocumentFilter(new DocumentListener(textField, col));
      }
      
      /**
       * Builds the editor component that will displayed within a table cell
       */
      private void build(){
         colNameLabel = new JLabel(colVal);
         colNameLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
         textField = new JTextField();
         
         BoxLayout box = new BoxLayout(this, BoxLayout.Y_AXIS);
         setLayout(box);
         add(Box.createVerticalStrut(5));
         add(colNameLabel);
         add(Box.createVerticalStrut(5));
         add(textField);
         add(Box.createVerticalStrut(10));
      }
      
      /**
       * This cell editor's value when editing a cell.  Currently returns null.
       * @return cell editor value
       */
      public Object getCellEditorValue() {
         return null;
      }
      
      /**
       * Allows this table cell editor to always be edible
       */
      public boolean isCellEditable(EventObject anEvent){
         return true;
      }
      
      /**
       * The header cell is not selected when editing starts
       */
      public boolean shouldSelectCell(EventObject anEvent) {
         return false;
      }
      
      /**
       * Always accepts stopping the edit
       */
      public boolean stopCellEditing() {
         return true;
      }
      
      /**
       * Does nothing
       */
      public void cancelCellEditing() {
      }
      
      /**
       * Listeners are not supported; does nothing
       */
      public void addCellEditorListener(CellEditorListener l) {
      }
      
      /**
       * Listeners are not supported; does nothing
       */
      public void removeCellEditorListener(CellEditorListener l) {
      }
      
      /**
       * Gets the table cell editor compnent for the header
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
         // Records the view column index so that repaint() can size this panel to that header
         // cell.
         this.colIndex = column;
         return this;
      }
      
      /**
       * Repaints and sizez the component
       */
      public void repaint(){
         // Guards calls made before the constructor assigns table; colIndex stays 0 until the
         // header first asks for this component.
         if(table != null){
            // Stretching the panel to its header cell keeps the label and text field aligned with
            // the column after the column's properties change.
            setBounds(table.getTableHeader().getHeaderRect(colIndex));
         }
         super.repaint();
      }
      
   }

   /**
    * Custom cell renderer works in conjunction with the editor to draw the small JTextField
    * in the table header.
    *
    */
   class TextFieldTableRenderer extends JPanel implements TableCellRenderer{
      CCJTable table;
      JLabel colNameLabel = new JLabel();
      JTextField textField = new JTextField();
      String col;
      String colVal;
      int row;
      int colIndex;
      
      public TextFieldTableRenderer(CCJTable table, String col, String colVal){
         this.table = table;
         this.col = col;
         this.colVal = colVal;
         build();
      }
      
      /**
       * Builds the renderer component that will displayed within a table cell
       */
      private void build(){
         colNameLabel = new JLabel(colVal);
         colNameLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
         textField = new JTextField();
         
         BoxLayout box = new BoxLayout(this, BoxLayout.Y_AXIS);
         setLayout(box);
         add(Box.createVerticalStrut(5));
         add(colNameLabel);
         add(Box.createVerticalStrut(5));
         add(textField);
         add(Box.createVerticalStrut(10));
      }
      
      /**
       * Gets the table cell renderer component for the header
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         this.colIndex = column;
         return this;
      }
      
      /**
       * Repaints and sets the size of the renderer component
       */
      public void repaint(){
         // Same sizing rule as the editor: the panel fills its column's header rectangle.
         if(table != null){
            setBounds(table.getTableHeader().getHeaderRect(colIndex));
         }
         super.repaint();
      }
   }
   
   /**
    * For use with the text field within the table header.  When the user types in the text field, the 
    * table will automatically be filtered for the information typed in.
    *
    */
   class DocumentListener extends DocumentFilter
   {
       JTextField text;
       String colTag;
       

       /**
        * colTag is the column identifier, which matches the search keys built in filter().
        */
       public DocumentListener(JTextField text, String colTag)
       {
           this.text = text;
           this.colTag = colTag;
       }


      /**
       * Removes text from the text field and filters the table for the remaining value
       */
      public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
          fb.remove(offset, length);
          // The text is read after the bypass has applied the change, so the stored value is the
          // field's new content.
          colFilterValues.put(colTag, text.getText());
          // Every keystroke, deletion or paste reruns all column searches and rebuilds the table
          // rows.
          filter();
      }

      /**
       * Replaces the value within the text field and will filter for the new value typed by the user
       */
      public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a) throws BadLocationException {
          super.replace(fb, offs, length, str, a);
          colFilterValues.put(colTag, text.getText());
          filter();
      }

      
      /**
       * Inserts the text into the text field and will filter for the new value typed by the user
       */
       public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException {
           super.insertString(fb, offs, str, a);
           colFilterValues.put(colTag, text.getText());
           filter();
       }
   }


   /**
    * Test main for the text filter table panel
    * @param args arguments from the command line
    */
   public static void main(String[] args) {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
      PropertyResourceBundle messages = cc.getMessageLookUp();
      
      JFrame frame = new JFrame();
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      
      // Each message key becomes a row with "id" and "desc" attributes; "desc" is the same name
      // passed to the string comparators.
      List objs = new ArrayList();
      Set keys = messages.keySet();
      for(Iterator iter = keys.iterator(); iter.hasNext();){
         String key = (String) iter.next();
         String desc = messages.getString(key);
         Map attribs = new HashMap();
         attribs.put("id", key);
         attribs.put("desc", desc);
         objs.add(new CCObject(null, attribs));
      }
      
      frame.getContentPane().add(new TextFilterTablePanel(objs));
      frame.pack();
      frame.setVisible(true);
   }
}
