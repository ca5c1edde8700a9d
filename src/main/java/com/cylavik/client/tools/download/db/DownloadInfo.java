/*
 * Plain holder for one download record. The DAO fills it through the setters and callers read it
 * through the getters. Equality and hash codes depend only on id, url and savePath, so two objects
 * read from the same row compare equal whatever their progress.
 */
package com.cylavik.client.tools.download.db;

/**
 * One download_info row as read by DownloadDao.getAllDownloads. The running and waiting flags are
 * never stored in the table.
 */
public final class DownloadInfo
{

		/**
		 * url and savePath must be non-null before equals or hashCode is called, because both
		 * methods call methods on them.
		 */
		private String url;
		private String savePath;
		private long downloadedSize;
		/**
		 * Stays -1 for rows whose total size was never updated after insertDownload.
		 */
		private long totalSize;
		private String fontName;
		private int fontId;
		private long id;// 记录id
		/**
		 * getAllDownloads sets this from status, true only when status is 1, so for rows read
		 * there it always agrees with status.
		 */
		private boolean finished;
		private int status;
		/**
		 * running and waiting default to false and are set only through their setters.
		 */
		private boolean running;
		private boolean waiting;

		public String getFontName()
		{
			return fontName;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public void setId(long id)
		{
			this.id = id;
		}

		public void setFontName(String fontName)
		{
			this.fontName = fontName;
		}

		public void setFinished(boolean finished)
		{
			this.finished = finished;
		}

		public int getStatus()
		{
			return status;
		}

		public void setFontId(int fontId)
		{
			this.fontId = fontId;
		}

		public void setDownloadedSize(long downloadedSize)
		{
			this.downloadedSize = downloadedSize;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}
		
		public void setRunning(boolean running){
			this.running = running;
		}

		public int getFontId()
		{
			return fontId;
		}


		public void setTotalSize(long totalSize)
		{
			this.totalSize = totalSize;
		}

		public void setSavePath(String savePath)
		{
			this.savePath = savePath;
		}
		
		public void setWaiting(boolean waiting){
			this.waiting = waiting;
		}

		public long getId()
		{
			return id;
		}

		public String getUrl()
		{

			return url;
		}

		public String getSavePath()
		{
			return savePath;
		}

		public long getDownloadedSize()
		{
			return downloadedSize;
		}

		public long getTotalSize()
		{
			return totalSize;
		}
		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			DownloadInfo that = (DownloadInfo) o;
			if (id != that.id) return false;
			if (!savePath.equals(that.savePath)) return false;
			if (!url.equals(that.url)) return false;
			return true;
		}

		@Override
		public int hashCode()
		{
			// Folds the 64-bit id into an int by XORing its high and low halves, so id 5 gives 5.
			// It then mixes in url and savePath with factor 31, which covers the same fields that
			// equals compares.
			int result = (int) (id ^ (id >>> 32));
			result = 31 * result + url.hashCode();
			result = 31 * result + savePath.hashCode();
			return result;
		}

		public boolean isFinished()
		{
			return finished;
		}
		
		public boolean isRunning(){
			return running;
		}
		
		public boolean isWaiting(){
			return waiting;
		}
}
