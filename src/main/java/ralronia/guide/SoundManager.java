/*
 * Static sound front end: loads effect clips into a SoundPool keyed by effect number, plays them
 * on request, picks a background track and plays it through a MusicPlayer, and sets the music
 * stream volume from GameConfig. am, soundPool, soundIds and bgPlay are assigned elsewhere.
 * loadSound skips while the pool or map is null, and playback needs the activity resumed. Both
 * volumes are applied to STREAM_MUSIC and clamped to 0..15.
 */
package ralronia.guide;

import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.view.View;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.HashMap;

import libs.duoku.R;

import view.HeroSlotLayout;

public final class SoundManager {
	public static AudioManager am;
	
	/**
	 * Chooses the track in playBgMusic; currentBgType yields values for it.
	 */
	public static int bgType = 0;
	static Uri bgUri = null;
	
	public static MusicPlayer bgPlay = null;
	public static SoundPool soundPool = null;
	/**
	 * Maps effect number to SoundPool sample id; loadSounds fills it.
	 */
	public static HashMap soundIds = null;
	
	// the sound type is also passed as the load priority
	private static void loadSound(int id, int type) {
		if (null != soundIds && null != soundPool) {
			int soundId = soundPool.load(GameView.appContext, id, type);
			// The map key is the type, so loading two clips with the same type keeps only the
			// later sample id.
			soundIds.put(type, soundId);
		}
	}
	
	/**
	 * Numbers that are skipped, such as 19 or 23, get no sample, so playEffect ignores them.
	 */
	public static void loadSounds() {
		loadSound(R.raw.eff_level_up, 3);
		loadSound(R.raw.eff_button, 8);
		loadSound(R.raw.eff_lottery, 1);
		loadSound(R.raw.eff_reward, 2);
		loadSound(R.raw.eff_close, 4);
		loadSound(R.raw.eff_create, 5);
		loadSound(R.raw.eff_open, 6);
		loadSound(R.raw.eff_notice, 7);
		loadSound(R.raw.eff_diamond_remove, 9);
		loadSound(R.raw.eff_diamond_select, 10);
		loadSound(R.raw.eff_diamond_end, 11);
		loadSound(R.raw.eff_attach, 12);
		loadSound(R.raw.eff_attach_success, 13);
		loadSound(R.raw.eff_attach_degrade, 14);
		loadSound(R.raw.eff_attach_fail, 15);
		loadSound(R.raw.eff_upgrade, 16);
		loadSound(R.raw.eff_matrix, 17);
		loadSound(R.raw.eff_star, 18);
		loadSound(R.raw.eff_msg, 20);
		loadSound(R.raw.eff_money_tree, 21);
		loadSound(R.raw.eff_compose, 22);
		loadSound(R.raw.eff_money, 24);
		loadSound(R.raw.eff_not_enough, 25);
		loadSound(R.raw.eff_dialog, 26);
		loadSound(R.raw.eff_battle_start, 27);
		loadSound(R.raw.eff_skill_upgrade, 30);
		loadSound(R.raw.eff_add_friend, 31);
		loadSound(R.raw.eff_fire_hero, 32);
		loadSound(R.raw.eff_quit_game, 33);
		loadSound(R.raw.eff_qickhide, 34);
		loadSound(R.raw.eff_fightback, 35);
		loadSound(R.raw.eff_critical, 36);
		loadSound(R.raw.eff_hiretop_click, 37);
		loadSound(R.raw.eff_hiretop_start, 38);
		loadSound(R.raw.eff_hiretop_open, 39);
		loadSound(R.raw.eff_atk_melee, 40);
		loadSound(R.raw.eff_atk_skill, 41);
		// Effect 42 loads the same clip as 41 as a separate sample.
		loadSound(R.raw.eff_atk_skill, 42);
		loadSound(R.raw.eff_injured, 43);
		loadSound(R.raw.eff_skill_bless, 44);
		loadSound(R.raw.eff_power, 45);
		
		loadSound(R.raw.eff_skill_54, 54);
		loadSound(R.raw.eff_skill_55, 55);
		loadSound(R.raw.eff_skill_56, 56);
		loadSound(R.raw.eff_skill_57, 57);
		loadSound(R.raw.eff_skill_58, 58);
		loadSound(R.raw.eff_skill_59, 59);
		loadSound(R.raw.eff_skill_62, 62);
		loadSound(R.raw.eff_skill_65, 65);
		loadSound(R.raw.eff_skill_66, 66);
		loadSound(R.raw.eff_skill_68, 68);
		loadSound(R.raw.eff_skill_69, 69);
		loadSound(R.raw.eff_skill_70, 70);
		loadSound(R.raw.eff_skill_73, 73);
		loadSound(R.raw.eff_skill_74, 74);
		loadSound(R.raw.eff_skill_77, 77);
		loadSound(R.raw.eff_skill_78, 78);
		loadSound(R.raw.eff_skill_93, 93);
		loadSound(R.raw.eff_skill_96, 96);
		loadSound(R.raw.eff_skill_97, 97);
		loadSound(R.raw.eff_skill_101, 101);
		loadSound(R.raw.eff_skill_102, 102);
		loadSound(R.raw.eff_skill_107, 107);
		loadSound(R.raw.eff_skill_109, 109);
		loadSound(R.raw.eff_skill_111, 111);
		loadSound(R.raw.eff_skill_115, 115);
		loadSound(R.raw.eff_skill_118, 118);
		loadSound(R.raw.eff_skill_128, 128);
		loadSound(R.raw.eff_skill_130, 130);
		loadSound(R.raw.eff_skill_132, 132);
	}
	
	/**
	 * The stored value is clamped before it is applied: 20 becomes 15 and -3 becomes 0. Without
	 * am, only the setting changes.
	 */
	public static void setBgVolume(int volume) {
		GameConfig.bgVolume = volume;
		if (volume > 15) {
			GameConfig.bgVolume = 15;
		}
		if (GameConfig.bgVolume < 0) {
			GameConfig.bgVolume = 0;
		}
		if (am != null) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					GameConfig.bgVolume, 0);
		}
	}
	
	/**
	 * 播放音效
	 * @param num
	 * 音效ID
	 */
	public static void playEffect(int num, int rate) {
		// Plays at full volume on both channels, priority 1, no loop, normal rate; an id of 0 or
		// below is skipped.
		if(GameConfig.effVolumeOn && MainActivity.isResumed && soundPool != null && am != null){
			Integer id = (Integer)soundIds.get(num);
			if(id != null && id > 0){
				soundPool.play(id, 1f, 1f, 1, 0, 1f);
			}
		}
	}
	
	/**
	 * 提高音量
	 */
	public static void volumeUp() {
		// Each volume goes up by one, capped at 15, and is applied in turn to the same stream,
		// which ends at effVolume: bg 7 and eff 8 become 8 and 9, and the stream is set to 9.
		if (++GameConfig.bgVolume > 15) {
			GameConfig.bgVolume = 15;
		}
		if (am != null) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					GameConfig.bgVolume, 0);
		}
		if (++GameConfig.effVolume > 15) {
			GameConfig.effVolume = 15;
		}
		if (am != null) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					GameConfig.effVolume, 0);
		}
	}
	
	public static void setEffVolume(int volume) {
		GameConfig.effVolume = volume;
		if (volume > 15) {
			GameConfig.effVolume = 15;
		}
		if (GameConfig.effVolume < 0) {
			GameConfig.effVolume = 0;
		}
		if (am != null) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					GameConfig.effVolume, 0);
		}
	}
	
	/**
	 * 调低音量
	 */
	public static void volumeDown() {
		// As in volumeUp, each floors at 0 and the stream ends at effVolume.
		if (--GameConfig.bgVolume < 0) {
			GameConfig.bgVolume = 0;
		}
		if (am != null) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					GameConfig.bgVolume, 0);
		}
		if (--GameConfig.effVolume < 0) {
			GameConfig.effVolume = 0;
		}
		if (am != null) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					GameConfig.effVolume, 0);
		}
	}
	
	public static void playBgMusic() {
		// Without a mounted SD card, the no-SD alert is shown instead of playing.
		if (GameConfig.bgVolumeOn && bgPlay != null && MainActivity.isResumed) {
			if (!GameUtils.isSdCardMounted()) {
				GameView
						.showAlert(R.string.TEXT_NO_SD_CARD, (View.OnClickListener) null);
			} else {
				StringBuilder sb = new StringBuilder();
				// Builds an android.resource URI from the package name and the raw resource id.
				sb.append("android.resource://com.migu.sanguo.bridetra.baidu/");
				// Types 2 to 10 pick their own track; any other value, 0 included, plays the title
				// track.
				switch (bgType) {
				case 5:
					sb.append(R.raw.bg_battle);
					break;
				case 2:
					sb.append(R.raw.bg_city);
					break;
				case 3:
					sb.append(R.raw.bg_instance);
					break;
				case 4:
					sb.append(R.raw.bg_diamond);
					break;
				case 6:
					sb.append(R.raw.bg_win);
					break;
				case 7:
					sb.append(R.raw.bg_lose);
					break;
				case 8:
					sb.append(R.raw.bg_hire);
					break;
				case 9:
					sb.append(R.raw.bg_toplist);
					break;
				case 10:
					sb.append(R.raw.bg_mall);
					break;
				default:
					sb.append(R.raw.bg_title);
					break;
				}
				bgUri = Uri.parse(sb.toString());
				// Loops for every type except 6 to 10: type 2 loops, while 6 plays once.
				bgPlay.play(GameView.appContext, bgUri,
						bgType != 8 && bgType != 9 && bgType != 10 ?
								(bgType != 6 && bgType != 7) ? true : false : false,
						AudioManager.STREAM_MUSIC);
			}
		}
	}
	
	/**
	 * Maps the current page's type code to a background type; no page or an unlisted code gives 2.
	 */
	public static int currentBgType() {
		int type = 2;
		HeroSlotLayout page = MainActivity.gameView.currentPage();
		if(page != null){
			if(page.type == 20001 || page.type == 20040){
				type = 3;
			}else if(page.type == 20030){
				type = 4;
			}else if(page.type == 20019){
				type = 9;
			}else if(page.type == 20043){
				type = 10;
			} else if (page.type == 20014) {
				type = 8;
			} else if (page.type == 20015
					|| page.type == 20002) {
				type = 6;
			} else if (page.type == 20023) {
				type = 7;
			} else if (page.type == 20035
					|| page.type == 20038) {
				type = 3;
			} else {
				type = 2;
			}
		}
		return type;
	}
}
