/*
 * Wraps one shared MIDP RecordStore in static calls that print exceptions instead of throwing
 * them. openAndInit must run first: it opens or creates the named store and, if the store is
 * empty, seeds it with recordNum records. saveRecord, loadRecord and loadRecordStream then work on
 * that store by record ID, and closeStore releases it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/* utility class to read and write to record store */
public final class RecordStoreHelper{
    /** Global reference to the currently open RMS store. */
	public static RecordStore store;

    /**
     * Opens an existing record store or creates a new one if not present.
     *
     * <p>If a store with the same name is already open, nothing is done.
     * Otherwise the record count of the opened store is checked:</p>
     * <ul>
     *   <li>If records exist, the existing ones are preserved.</li>
     *   <li>If no records exist, the store is initialized by inserting {@code recordNum} entries.</li>
     * </ul>
     *
     * <p><b>Note:</b> This method does not close any previously open store.</p>
     *
     * @param storeName  the name of the record store
     * @param recordNum  the number of records to write (if the store is empty)
     * @param predefined the data to initialize each record with, or null for single zero bytes
     */
    public static final void openAndInit(String storeName, int recordNum, byte[][] predefined){
        try{
        	// Only the name is compared to decide whether the open store can be reused.
        	if(store!=null && store.getName().equals(storeName)){
        		return;
        	}
        	store = RecordStore.openRecordStore(storeName,true);

            // Seeding happens only for a store with no records, so existing saves survive. A new
            // store numbers its records 1 to recordNum in order, which are the index values the
            // other methods expect. predefined must hold at least recordNum arrays.
            if(store.getNumRecords()==0){
                if(predefined==null){
                    byte[] temp = {0};
                    for(int i=0;i<recordNum;i++){
                        store.addRecord(temp,0,temp.length);
                    }
                }else{
                    for(int i=0;i<recordNum;i++){
                        store.addRecord(predefined[i],0,predefined[i].length);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Closes the currently open RecordStore, if any.
     */
    public static final void closeStore(){
	    if(store!=null){
	    	try{
	    		store.closeRecordStore();
	    		// The reference is cleared only when closing succeeds.
	    		store = null;
                System.gc();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }
	}

    /**
     * Saves a single record into the currently open RecordStore.
     *
     * <p>If the store already contains records, the record is overwritten
     * at the given index. Otherwise, a new record is added.</p>
     *
     * @param data  the data to store
     * @param index the index of the record to overwrite
     */
	public static final void saveRecord(byte[] data,int index){
		try{
			if(store==null) return;
			// index is an RMS record ID, and IDs start at 1; on an empty store the index is
			// ignored and the data becomes the first record.
			if(store.getNumRecords()>0){
				store.setRecord(index,data,0,data.length);
			}else{
				store.addRecord(data,0,data.length);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Loads a raw record from the current RecordStore by index.
     *
     * @param index the index of the record to load
     * @return the byte array contained in the record, or null if no store is open,
     *         the store is empty or reading fails
     */
    public static final byte[] loadRecord(int index){
		try{
			if(store==null||store.getNumRecords()<=0) return null;
            // getRecord takes a record ID, so index 0 never matches a record; the resulting
            // exception is printed and null is returned.
            return store.getRecord(index);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Loads a record as a DataInputStream.
     *
     * <p>This is a convenience method wrapping {@link #loadRecord(int)} inside a
     * {@link ByteArrayInputStream} and {@link DataInputStream}.</p>
     *
     * @param index the index of the record to load
     * @return a DataInputStream for reading primitive types, or null on error
     */
    public static final DataInputStream loadRecordStream(int index){
		try{
			byte[] data = loadRecord(index);
			// When loadRecord returns null, the ByteArrayInputStream constructor throws, and the
			// catch turns that into a null return.
			DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
			return is;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
