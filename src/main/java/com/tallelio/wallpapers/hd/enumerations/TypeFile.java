/*
 * Mutable value object tying a kind from the nested EnumTypeFile (DIR, FILE or BACK_DIR) to a name
 * and a path. The constructor sets all three fields, and each can later be replaced through its
 * setter with no null checks.
 */
package com.tallelio.wallpapers.hd.enumerations;

public class TypeFile {

	private EnumTypeFile typeFile;
	private String name;
	private String path;

	public TypeFile(EnumTypeFile typeFile, String name, String path)
	{
		this.typeFile = typeFile;
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EnumTypeFile getTypeFile()
	{
		return typeFile;
	}

	public void setTypeFile(EnumTypeFile typeFile)
	{
		this.typeFile = typeFile;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public static enum EnumTypeFile
	{
		DIR,
		FILE,
		BACK_DIR
	}

}
