// Stand-in for vs98 StructUnpacker: reads C struct members from a stream in the given byte order.
package com.vs98.Structs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StructUnpacker {
	private final DataInputStream in;
	private final ByteOrder order;

	public StructUnpacker(InputStream in, ByteOrder order) {
		this.in = new DataInputStream(in);
		this.order = order;
	}

	private ByteBuffer read(int size) throws IOException {
		byte[] b = new byte[size];
		in.readFully(b);
		return ByteBuffer.wrap(b).order(order);
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public short readShort() throws IOException {
		return read(2).getShort();
	}

	public int readInt() throws IOException {
		return read(4).getInt();
	}

	public void readBytes(byte[] dst) throws IOException {
		in.readFully(dst);
	}
}
