/*
 * Routes a skill upgrade through a VIP check and does nothing while currentBattle is null. When
 * GameDataCache.getMappedValue(15, vipLevel) is 0 or less, it shows a charge tip naming the first
 * VIP level from 1 to 10 whose mapped value 16 is above 0. Otherwise it records the hero, clears
 * previewLevel and opens the learn confirmation.
 */
package view;

import android.view.View;

import libs.duoku.R;
import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataCache;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.Skill;
import ralronia.guide.TextTable;

final class VipUpgradeClickListener implements View.OnClickListener {
    final SkillLearnView owner;
    final BattleUnit hero;
    final Skill skill;

    VipUpgradeClickListener(SkillLearnView owner, BattleUnit hero, Skill skill) {
        this.owner = owner;
        this.hero = hero;
        this.skill = skill;
    }

    @Override
    public final void onClick(View view) {
        GameView.playScaleAnimation(view, 1.1F);
        if (GameDataLoader.currentBattle != null) {
            if (GameDataCache.getMappedValue(15, GameDataLoader.currentBattle.vipLevel) <= 0) {
                // Levels are scanned upward, so the tip names the lowest qualifying level; if
                // table 16 is positive from level 3 on, the tip reads 3. If none of levels 1-10
                // qualifies, no dialog appears.
                for (int vipLevel = 1; vipLevel <= 10; vipLevel++) {
                    if (GameDataCache.getMappedValue(16, vipLevel) > 0) {
                        GameView.showInfoDialog(new ChargeTipDialog(GameView.appContext,
                                TextTable.formatTextWithArg(R.string.TIPS_UPGRADE_VIP,
                                        String.valueOf(vipLevel)), this.owner.type));
                        return;
                    }
                }
            } else {
                this.owner.selectedSkill = this.hero;
                // Cleared so a level left from an earlier preview is not reused;
                // ConfirmClickListener4 passes owner.previewLevel to learnSkill.
                this.owner.previewLevel = null;
                this.owner.showLearnConfirm(this.hero, this.skill);
            }
        }
    }
}
