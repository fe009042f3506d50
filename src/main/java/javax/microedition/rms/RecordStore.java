/*
 * Keeps every record of a store in memory as a list of byte arrays. openRecordStore reads the
 * whole file, the record methods work only on the list, and closeRecordStore rewrites the file
 * from the list, so changes are lost unless the store is closed. The file holds a record count,
 * then each record's length and bytes, written as big-endian ints by DataOutputStream.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.briviro.test.QiaoLiang;

/**
 * J2ME 记录存储:每个存储是应用 files 目录下的一个文件,关闭时写回
 */
public class RecordStore {

	private final File file;
	private final Vector<byte[]> records = new Vector<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	private static File fileOf(String name) {
		// Needs QiaoLiang.Activity to be set, so no store can be opened before the activity's
		// onCreate has run.
		return new File(QiaoLiang.Activity.getFilesDir(), name + ".rms");
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException {
		RecordStore rs = new RecordStore(fileOf(name));
		if (rs.file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
			try {
				// A file that is cut short makes readInt or readFully throw EOFException, and the
				// store is not returned.
				for (int n = in.readInt(); n > 0; n--) {
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					rs.records.addElement(b);
				}
			} finally {
				in.close();
			}
		} else if (!createIfNecessary) {
			throw new IOException("no record store " + name);
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws IOException {
		// File.delete returns false when nothing was deleted, which includes a store that never
		// existed.
		if (!fileOf(name).delete()) {
			throw new IOException("no record store " + name);
		}
	}

	public int getNumRecords() {
		return records.size();
	}

	/** 记录号从1开始 */
	public byte[] getRecord(int recordId) {
		// Id 1 is index 0; an id outside 1..getNumRecords throws ArrayIndexOutOfBoundsException.
		// The clone keeps callers from changing the stored bytes.
		return records.elementAt(recordId - 1).clone();
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) {
		records.setElementAt(copy(data, offset, numBytes), recordId - 1);
	}

	public int addRecord(byte[] data, int offset, int numBytes) {
		records.addElement(copy(data, offset, numBytes));
		// The new record is last, so the size is its 1-based id: adding to a store of 3 records
		// returns 4.
		return records.size();
	}

	/** 把所有记录写回文件 */
	public void closeRecordStore() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(records.size());
			for (byte[] b : records) {
				out.writeInt(b.length);
				out.write(b);
			}
		} finally {
			out.close();
		}
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] b = new byte[numBytes];
		// Example: offset 2 and numBytes 4 copy data[2..5] into a new 4-byte array, so later
		// writes to data do not reach the store.
		System.arraycopy(data, offset, b, 0, numBytes);
		return b;
	}
}
