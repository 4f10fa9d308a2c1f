/*
 * Click handler for a pairing entry's detail button: stamps the activity time and posts UI message
 * 20059 with the hero's id, the code the formation view's id 10000002 tab posts without payload.
 */
package view;

import android.os.Message;
import android.view.View;

import ralronia.guide.GameView;
import ralronia.guide.Hero;

final class HeroMessageListener implements View.OnClickListener {
    final FormationView owner;
    final Hero hero;

    HeroMessageListener(FormationView formationView, Hero hero) {
        super();
        owner = formationView;
        this.hero = hero;
    }

    @Override
    public final void onClick(View v) {
        GameView.lastActivityTime = System.currentTimeMillis();
        Message message = GameView.uiHandler.obtainMessage(20059, Integer.valueOf(hero.heroId));
        GameView.uiHandler.sendMessage(message);
    }
}
