/*
 * Keeps one play count as a four-byte int in the record store PlayCount. The constructor opens or
 * creates the store and adds a first record when it has none, so later calls can use record ID 1.
 * Every exception is swallowed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class PlayCountStore {
	private RecordStore store = null;
	RecordEnumeration records = null;

   public PlayCountStore() {
		try{
			store = RecordStore.openRecordStore("PlayCount", true);
			records = store.enumerateRecords(null, null, true) ;
			if (records.hasNextElement() == false) {
				save(0, 0);
			}
		} catch (Exception e) {
		}
	}

	public void save(int count, int mode)
	{
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(count);
			byte[] data = bos.toByteArray();
			// Mode 0 appends a new record and mode 1 overwrites record 1; any other mode writes
			// nothing.
			switch (mode) {
				case 0:
				   store.addRecord(data,0,data.length);
				   break;
				case 1:
				   store.setRecord(1,data,0,data.length);
				   break;
			}
			bos.close();
			dos.flush();
		} catch (Exception e) {
		}
	}

	public int load(){
		int count = 0;
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(store.getRecord(1));
			DataInputStream dis = new DataInputStream(bis);
			count = dis.readInt();
		} catch (Exception e) {
		}
		// Stays 0 when record 1 is missing or unreadable, because the catch above swallows the
		// error.
		return count;
	}

	public void close(){
		try{
			records.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
