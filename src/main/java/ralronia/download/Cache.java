package ralronia.download;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Keeps the one download that runs at a time
 */
public final class Cache
{
	public static Cache instance = null;
	private Downloader downloader = null;

	public static int getRemoteSize(String iURL)
	{
		int size = -1;
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(iURL).openConnection();
			connection.setRequestMethod("HEAD");
			size = connection.getContentLength();
		}
		catch(Exception e){}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return size;
	}

	public static void download(DownloadListener iListener, String iURL, String iFileName, boolean iFinished)
	{
		if (instance != null)
			instance.clear();
		instance = new Cache();
		URL url = null;
		try
		{
			url = new URL(iURL);
		}
		catch(MalformedURLException e){}
		instance.downloader = new Downloader(iListener, url, iFileName, url == null ? 0 : getRemoteSize(iURL), iFinished);
	}

	public final void clear()
	{
		if (downloader != null)
		{
			downloader.cancel();
			downloader = null;
		}
	}
}
