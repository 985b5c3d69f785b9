/*
 * Keeps a collection's records as an array of row arrays, one cell per field of the
 * CollectionMeta. Field names are turned into column positions through the metadata, and the row
 * array grows on demand as rows are appended or written past the current size.
 */
package kd.ai.vdb.objects.storage;

import kd.ai.vdb.ArrayTools;
import kd.ai.vdb.objects.CollectionMeta;
import kd.ai.vdb.objects.FieldMeta;

public final class RowCollectionData implements CollectionDataMode {
  private final CollectionMeta meta;
  private int _size = 0;

  private Object[][] rowsData;

  public RowCollectionData(CollectionMeta collection, int initCapacity) {
    this.meta = collection;
    FieldMeta[] fields = collection.getFields();
    rowsData = new Object[initCapacity][fields.length];
  }

  @Override
  public int size() {
    return _size;
  }

  /**
   * Stores the given array itself, with no copy and no value-type check, unlike setValue.
   */
  public void append(Object[] rowData) {
    this.ensureCapacity(this._size + 1);
    this.rowsData[this._size] = rowData;
    this._size ++;
  }

  /**
   * Grows by 100 slots, or by the shortfall if that is larger: with length 10, a need of 10 gives
   * 110, and a need of 250 gives 250.
   */
  private void ensureCapacity(int currentSize) {
    if(currentSize >= rowsData.length) {
      int capacity = 100;
      if(currentSize - rowsData.length > capacity) {
        capacity = currentSize - rowsData.length;
      }
      this.rowsData = ArrayTools.increase(this.rowsData, rowsData.length + capacity);
    }
  }

  public Object getValue(int row, String fieldName) {
    int fieldIdx = this.meta.getFieldIndex(fieldName);
    return this.rowsData[row][fieldIdx];
  }

  public void setValue(int row, String fieldName, Object value) {
    int fieldIdx = this.meta.getFieldIndex(fieldName);
    FieldMeta field = this.meta.getFields()[fieldIdx];

    field.getDataType().checkValueType(value);

    this.ensureCapacity(row + 1);
    // Writing past the end makes every row up to this index count toward size.
    if(row >= this._size) {
      this._size = row + 1;
    }
    this.rowsData[row][fieldIdx] = value;
  }

  public Object[][] getData() {
    Object[][] result = new Object[this._size][];
    // Copies only the first _size row references, so the rows themselves are shared.
    System.arraycopy(this.rowsData, 0, result, 0, this._size);

    return result;
  }

  public Object[] getRow(int row) {
    return this.rowsData[row];
  }

  public Object[] getColumn(String fieldName) {
    if(this.size() == 0) {
      return new Object[0];
    }
    int columnIndex = this.meta.getFieldIndex(fieldName);
    Object[] ret = new Object[this.size()];
    for (int i = 0; i < this.size(); i++) {
      ret[i] = this.rowsData[i][columnIndex];
    }
    return ret;
  }

}
