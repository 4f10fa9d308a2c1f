/*
 * Message 0 carries a server address string, and the packet codec connects to it on
 * MessageClient.port. A negative result shows the error text gathered in the buffer as a toast.
 * Otherwise the config is saved, the URL for serverId is queued, and ServerListPanel.showing is
 * cleared.
 */
package ralronia.guide;

import android.os.Handler;
import android.os.Message;

import ralronia.net.MessageClient;

import view.ServerListPanel;

final class ResourceHandler extends Handler
{
	//---------------------------------------------------------------------------
	@Override
	public final void handleMessage(Message iMessage)
	{
		if (iMessage == null || iMessage.obj == null)
			return;
		switch (iMessage.what)
		{
			case 0:
				String s = (String)iMessage.obj;
				StringBuffer error = new StringBuffer();
				if (GameDataLoader.packetCodec.connect(s, MessageClient.port, error) < 0) {
					GameView.showToast(error.toString());
				} 
				else {
					GameConfig.saveConfig();
					String url = GameDataLoader.buildServerUrl(GameDataLoader.serverId);
					GameView.queueMessage(url);
					ServerListPanel.showing = false;
				}
				break;
			default:
				break;
		}
	}
}
