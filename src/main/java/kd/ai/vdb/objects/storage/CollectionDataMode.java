/*
 * Abstracts tabular storage of a collection's records, read and written by row index and field
 * name, with table, row and column views.
 */
package kd.ai.vdb.objects.storage;

public interface CollectionDataMode {

  /**
   * get row size.
   */
  int size();

  void append(Object[] rowData);

  Object getValue(int row, String fieldName);

  void setValue(int row, String fieldName, Object value);

  Object[][] getData();

  Object[] getRow(int row);

  Object[] getColumn(String fieldName);
}
