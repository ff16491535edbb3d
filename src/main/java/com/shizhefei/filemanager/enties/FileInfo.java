/*
 * Data holder for one file's path, name, size, flags and display state; equality and hashing rest
 * only on filePath.
 */
package com.shizhefei.filemanager.enties;

//文件实体信息
public class FileInfo {
	public String filePath;//文件路径
	public String fileName;//文件名(带后缀）
	public long fileSize;//文件大小
	public long modifiedDate;//修改时间
	public boolean selected;//是否选中
	public boolean isDir;//是否是文件夹
	public boolean isHidden;//是否是隐藏文件
	public boolean canRead;//文件是否可读
	public boolean canWrite;//文件是否可写
	public int count;//文件下面的文件个数
	public String imagePath;//显示在FileView中的图标路径

	public FileInfo() {
	}
	public FileInfo(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public boolean equals(Object o) {
		// Entries with the same path are equal whatever their other fields hold, which matches
		// hashCode, so collections treat them as one file.
		if(o instanceof FileInfo){
			return ((FileInfo)o).filePath.equals(filePath);
		}
		return false;
	}


	@Override
	public int hashCode() {
		return filePath.hashCode();
	}

	@Override
	public String toString() {
		return filePath;
	}
}
