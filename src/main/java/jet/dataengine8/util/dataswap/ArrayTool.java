/*
 * Encodes an array as its base type int followed by its element array through Java serialization,
 * and decodes the same two parts in the same order.
 */
package jet.dataengine8.util.dataswap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.mirevo.api.datatypes.Array;
import com.mirevo.datatypes.MirevoArray;

import jet.dataengine.api.DSException;

/** Turns array values into bytes for the data cache and back (the elements must be serializable). */
public class ArrayTool {
	private ArrayTool() {
	}

	public static byte[] array2Bytes(Array array) throws DSException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bo)) {
			out.writeInt(array.getBaseType());
			out.writeObject(array.getArray());
		} catch (IOException e) {
			throw new DSException(e.getMessage());
		}
		// Taken after the stream is closed, so the buffered bytes have been flushed into bo.
		return bo.toByteArray();
	}

	public static Array bytes2Array(byte[] bytes) throws DSException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			int baseType = in.readInt();
			// The element array must read back as Object[]; an I/O or class-loading failure is
			// rethrown as a DSException carrying only the message.
			return new MirevoArray(baseType, (Object[]) in.readObject());
		} catch (IOException | ClassNotFoundException e) {
			throw new DSException(e.getMessage());
		}
	}
}
