/*
 * Persists one OrderInfo per record store, naming the store from the cp id, game id, action id and
 * version. loadInfo and saveInfo each open the store, use only record 1, and close it in a finally
 * block, so no store stays open between calls. The payload starts with the version int and carries
 * the other fields only when that version is below currentVersion. Both methods must keep the same
 * field order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveStore {

  /**
   * Opens the named store, creating it if absent, with any-application access and write
   * permission. On any failure it prints the trace and returns null, which both callers treat as
   * nothing to do.
   */
  private static RecordStore openStore(String cpId, String gameId, String actionId,
                                       String machineId, int currentVersion) {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(
              buildStoreName(cpId, gameId, actionId, machineId, currentVersion),
              true,
              RecordStore.AUTHMODE_ANY,
              true
      );
    } catch (Exception e) {
      e.printStackTrace();
    }

    return store;
  }

  /**
   * Example: cp "123", game "456", an empty action and version 10 give "dcn1234560010", because
   * the action becomes "00" and the int version is appended as decimal text.
   */
  public static final String buildStoreName(String cpId, String gameId,
                                            String actionId, String machineId, int version) {
    if (actionId == null || actionId.length() == 0) {
      actionId = "00";
    }
    if (machineId == null || machineId.length() == 0) {
      machineId = "000";
    }
    StringBuffer nameBuffer = new StringBuffer();
    nameBuffer.append("dcn").append(cpId).append(gameId).append(actionId).append(version);
    return nameBuffer.toString();
  }

  /**
   * 装载指定道具或产品ID记录的计费信息.
   */
  public static final OrderInfo loadInfo(String cpId, String gameId,
                                         String actionId, String machineId, int currentVersion) {

    RecordStore store = openStore(cpId, gameId, actionId, machineId, currentVersion);
    if (store == null) {
      return null;
    }
    OrderInfo info = null;
    try {
      // An empty store means nothing has been saved yet, so the caller gets null rather than a
      // blank OrderInfo.
      if (store.getNumRecords() == 0) {
        return null;
      }
      // Record ids start at 1, and this class only ever uses that first record; the buffer is
      // sized to it exactly.
      byte[] buffer = new byte[store.getRecordSize(1)];
      int size = store.getRecord(1, buffer, 0);
      ByteArrayInputStream swapStream = new ByteArrayInputStream(buffer, 0, size);
      DataInputStream stream = new DataInputStream(swapStream);
      info = new OrderInfo();
      info.recordVersion = stream.readInt();
      // The remaining fields are read only when the saved version is below currentVersion, in the
      // order saveInfo writes them. Otherwise the result carries just recordVersion plus
      // constructor defaults.
      if (info.recordVersion < currentVersion) {
        // A four-byte record holds only the version int, so a longer record is needed before
        // reading further.
        if (buffer.length > 4) {
          info.unitPrice = stream.readInt();
          info.feeNumber = stream.readUTF();
          info.feeMessage = stream.readUTF();
          info.description = stream.readUTF();
          info.count = stream.readInt();

          info.freeNumber = stream.readUTF();
          info.freeContent = stream.readUTF();
          info.isFree = stream.readBoolean();
          info.reserved = stream.readInt();
          info.timestamp = stream.readLong();
        }
      }
      swapStream.close();
      stream.close();

    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    } finally {
      try {
        store.closeRecordStore();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return info;
  } // end method loadInfo()

  /**
   * 保存自定义计费信息自定义道具或产品记录.
   */

  public static final void saveInfo(OrderInfo orderInfo, String cpId, String gameId,
                                    String actionId, String machineId, int currentVersion) {
    RecordStore store = openStore(cpId, gameId, actionId, machineId, currentVersion);
    if (store == null) {
      return;
    }
    try {
      ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
      DataOutputStream stream = new DataOutputStream(swapStream);
      stream.writeInt(orderInfo.recordVersion);

      // Same version test as loadInfo, so a record written here is read back with the same fields
      // in the same order.
      if (orderInfo.recordVersion < currentVersion) {
        stream.writeInt(orderInfo.unitPrice);
        stream.writeUTF(orderInfo.feeNumber);
        stream.writeUTF(orderInfo.feeMessage);
        stream.writeUTF(orderInfo.description);
        stream.writeInt(orderInfo.count);

        stream.writeUTF(orderInfo.freeNumber);
        stream.writeUTF(orderInfo.freeContent);
        stream.writeBoolean(orderInfo.isFree);
        stream.writeInt(orderInfo.reserved);
        stream.writeLong(orderInfo.timestamp);
      }

      byte[] buffer = swapStream.toByteArray();
      // The first save adds record 1 and later saves overwrite it, so the store never holds more
      // than one record.
      if (store.getNumRecords() == 0) {
        store.addRecord(buffer, 0, buffer.length);
      } else {
        store.setRecord(1, buffer, 0, buffer.length);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        store.closeRecordStore();
      } catch (RecordStoreNotOpenException e1) {
        e1.printStackTrace();
      } catch (RecordStoreException e1) {
        e1.printStackTrace();
      }
    }
  } // end of saveInfo()

} // end of class SaveStore
