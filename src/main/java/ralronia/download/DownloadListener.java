package ralronia.download;

/**
 * Action Listener for Download State: You should implement this Interface if 
 * you need to response to Downloader's Actions such as Progressing, Failing and Complete
 * @see Downloader
 */
public interface DownloadListener
{
	/**
	 * Callback:Called when Downloader needs to response to the Progressing of Downloading
	 * @param downloadedBytes: The downloaded bytes
	 * @param totalBytes: The total bytes of the file Downloader requested
	 */
	void onProgress(int downloadedBytes, int totalBytes);
	/**
	 * Callback: Called when Downloader needs to response to the Fail event
	 * @param errorCode: The string resource id of the failure message
	 */
	void onError(int errorCode);
	/**Callback: Called when Downloader want to tell someone it had complete the Download request*/
	void onCancel();
}
