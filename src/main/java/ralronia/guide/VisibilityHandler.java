/*
 * Shows or hides parts of the UI in response to messages: code 1 toggles the main menu panel or
 * one button inside it, and code 20001 hides a MapInstanceView passed in obj.
 */
package ralronia.guide;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import view.MapInstanceView;
import view.MenuButtonPanel;
import view.MyImageButton;

/**
 * Visibility handler.
 */
final class VisibilityHandler extends Handler
{

    @Override
	public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            break;

        // In code 1, arg2 picks the target: 0 is the whole panel, 1 is the child button with id
        // 800028, and any other value does nothing. An arg1 of 1 hides the target with GONE and
        // any other arg1 shows it, so arg1 = 1 with arg2 = 0 hides the panel.
        case 1: // '\001'
            MenuButtonPanel menubuttonpanel = MainActivity.gameView.mainPage;
            if (menubuttonpanel != null)
            {
                if (message.arg2 == 0)
                {
                    menubuttonpanel.setVisibility(message.arg1 != 1 ? View.VISIBLE : View.GONE);
                } else
                if (message.arg2 == 1)
                {
                    MyImageButton myimagebutton = (MyImageButton)menubuttonpanel.findViewById(800028);
                    if (myimagebutton != null)
                    {
                        myimagebutton.setVisibility(message.arg1 != 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }
            break;

        case 20001: 
            if (message.obj != null && (message.obj instanceof MapInstanceView))
            {
                ((MapInstanceView)message.obj).setVisibility(View.GONE);
            }
            break;
        }
    }
}
