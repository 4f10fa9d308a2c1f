/*
 * Moves text commands between the game client and the server. Outgoing commands and chat are
 * filtered and prefixed, then queued as message URLs through sendRaw. Incoming commands are split
 * on '|' and dispatched by handleCommand on their first field, which updates the current battle
 * unit, loader state or pages. Page changes are never made directly: each is posted as a Message
 * to GameView.pageHandler with the page as its object. A command deferred with xdelaycmd waits in
 * pendingCommand until runPendingCommand is called, and parseEmoticons turns face markers in chat
 * text into image spans.
 */
package ralronia.service;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.util.ArrayList;

import libs.duoku.R;

import ralronia.guide.BattleUnit;
import ralronia.guide.ChatMessage;
import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.Hero;
import ralronia.guide.SoundManager;
import ralronia.guide.TextTable;
import ralronia.model.ValueSpec;

import view.ChallengeView;
import view.FriendsView;
import view.HeroSlotLayout;
import view.SnatchPanel;

public final class CommandHandler {
	public static final float EMOJI_SIZE = GameGraphics.getTextSize(18.0F);
	/**
	 * Holds at most one deferred command, so a second xdelaycmd overwrites a first one that has
	 * not yet run.
	 */
	public static String pendingCommand = null;
	/**
	 * This class only ever sets this flag and newRewardFlag to true; nothing here clears them.
	 */
	public static boolean newMailFlag = false;
	public static boolean newRewardFlag = false;

	// Replaces each "[f]n[/f]" marker with the face icon number n.
	public static CharSequence parseEmoticons(CharSequence text) {
		if (text == null) {
			return "";
		} else {
			String trimmed;
			if ((trimmed = text.toString()) == null) {
				return "";
			} else if ("".equals(trimmed = trimmed.trim())) {
				return "";
			} else {
				char[] chars;
				if ((chars = trimmed.toCharArray()) != null && chars.length != 0) {
					int length = trimmed.length();
					ArrayList spans = new ArrayList();
					// start is the index of the '[' that opened the current marker, or -1 outside
					// a marker; faceBuffer collects the characters between "[f]" and "[/f]".
					int start = -1;
					StringBuffer faceBuffer = null;

					for (int index = 0; index < chars.length; ++index) {
						boolean consumed = false;
						if (chars[index] == '[') {
							// An opening marker is recognised only outside a marker, so a "[f]"
							// found inside one is collected as ordinary text.
							if (start < 0) {
								if (index + 1 < chars.length && chars[index + 1] == 'f' && index + 2 < chars.length && chars[index + 2] == ']') {
									faceBuffer = new StringBuffer();
									start = index;
									// Skips to the ']' of "[f]", so the loop increment lands on
									// the first character of the icon number.
									index += 2;
									consumed = true;
								}
							} else if (index + 1 < chars.length && chars[index + 1] == '/' && index + 2 < chars.length && chars[index + 2] == 'f' && index + 3 < chars.length && chars[index + 3] == ']') {
								// index now rests on the closing ']', so the span covers
								// start..index inclusive. For example, "[f]3[/f]" gives start 0,
								// buffer "3", and the close found at 4 moves index to 7, giving
								// the span {0, 7, 3}.
								index += 3;
								// Content that is not a number becomes -1, and the range check
								// below drops it.
								spans.add(new int[]{start, index, GameUtils.parseIntDefault(faceBuffer.toString(), -1)});
								start = -1;
								consumed = true;
							}
						}

						// consumed keeps the ']' of "[f]" out of the buffer.
						if (start >= 0 && !consumed) {
							faceBuffer.append(chars[index]);
						}
					}

					SpannableStringBuilder builder = new SpannableStringBuilder(text);

					for (int spanIndex = 0; spanIndex < spans.size(); ++spanIndex) {
						int[] span;
						// Spans with positions outside the string, or an icon number outside
						// faceIcons, are skipped. An unclosed marker never adds a span and stays
						// as plain text.
						if ((span = (int[]) spans.get(spanIndex)) != null && span.length == 3 && span[0] >= 0 && span[0] < length && span[1] >= 0 && span[1] < length && span[2] >= 0 && span[2] < GameGraphics.faceIcons.length) {
							// The end is index + 1 because setSpan's end is exclusive; 33 is
							// Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is
							// not absorbed into the icon.
							builder.setSpan(new ImageSpan(GameView.appContext, GameGraphics.faceIcons[span[2]]), span[0], span[1] + 1, 33);
						}
					}

					return builder;
				} else {
					return "";
				}
			}
		}
	}

	public static void runPendingCommand() {
		// The field is cleared before the command runs, so a command that defers another stores
		// that one for the next call instead of being lost or rerun now.
		if (pendingCommand != null && pendingCommand.length() != 0) {
			String command = pendingCommand;
			pendingCommand = null;
			handleCommand(command);
		}
	}

	public static void sendChallenge(int targetId) {
		GameView.showPageAnimated(MainActivity.gameView.mainPage, true);
		GameView.setPendingPrompt(null);
		sendCommand("xchallenge " + targetId);
	}

	public static void sendSnatch(int sortOrder, int filterMode) {
		GameView.showPageAnimated(MainActivity.gameView.mainPage, true);
		GameView.setPendingPrompt(null);
		// The same sort order and filter that are sent are also recorded in SnatchPanel's static
		// fields.
		SnatchPanel.sortOrder = sortOrder;
		SnatchPanel.filterMode = filterMode;
		sendCommand("xsnatch " + sortOrder + " " + filterMode);
	}

	public static void sendCommand(String command) {
		// Null or blank commands are rejected, and so is any command starting with "cc" (indexOf
		// == 0).
		if (command != null && !"".equals(command.trim()) && command.indexOf("cc") != 0) {
			sendRaw(command);
		}
	}

	public static void sendChatMessage(String text, short channel) {
		if (text != null && !"".equals(text.trim())) {
			if (text.indexOf("\n") >= 0) {
				text = GameUtils.joinWithSeparator(text, "\n", " ");
			}

			// Text beginning with "cc" or "x" is treated as a command rather than chat;
			// sendCommand then drops the "cc" ones.
			if (text.startsWith("cc") || text.startsWith("x")) {
				sendCommand(text);
				return;
			}

			StringBuffer buffer;
			(buffer = new StringBuffer()).append(text);
			// For channel 109, serverAddress and a space go before the text. The channel value is
			// then inserted as the first character, giving channel char + serverAddress + " " +
			// text.
			if (channel == 109) {
				buffer.insert(0, GameView.serverAddress + " ");
			}

			buffer.insert(0, (char) channel);
			sendRaw(buffer.toString());
			// Only channel-109 messages are echoed locally, and only while there is a current
			// battle unit. The echo uses that unit's name, heroId and sortTier shifted left by
			// one.
			if (channel == 109 && GameDataLoader.currentBattle != null) {
				ChatMessage chatMessage = new ChatMessage(GameDataLoader.currentBattle.name, GameDataLoader.currentBattle.heroId, (char) channel + text, (byte) (GameDataLoader.currentBattle.sortTier << 1));
				chatMessage.colorIndex = GameView.unitCount;
				chatMessage.extraText = GameView.serverAddress;
				chatMessage.flags = GameView.cmdByte;
				GameView.dispatchPacket(chatMessage);
			}
		}

	}

	public static void handleCommand(String command) {
		// parts[0] selects the branch below. The remaining fields are that command's arguments,
		// read by position.
		String[] parts = GameUtils.splitNonEmpty(command, "|");
		if (parts != null && parts.length > 0) {
			if ("xalter_start_add_exp".equals(parts[0])) {
				GameDataLoader.running = true;
				if (GameDataLoader.currentBattle != null) {
					// Stores the unit's stat of type 10 as selectedId while running is true;
					// xalter_end_add_exp resets it to -1.
					GameDataLoader.selectedId = GameDataLoader.currentBattle.statByType((byte) 10);
					return;
				}
			} else if ("xalter_refresh".equals(parts[0])) {
				HeroSlotLayout page;
				if ((page = MainActivity.gameView.currentPage()) != null) {
					// Posts a message whose what is the current page's own type, with that page as
					// its object.
					Message message = GameView.pageHandler.obtainMessage(page.type, 0, 0, page);
					GameView.pageHandler.sendMessage(message);
				}
			} else {
				if ("xalter_start_add_exp".equals(parts[0])) {
					GameDataLoader.running = true;
					if (GameDataLoader.currentBattle != null) {
						GameDataLoader.selectedId = GameDataLoader.currentBattle.statByType((byte) 10);
						return;
					}

					return;
				}

				if ("xalter_end_add_exp".equals(parts[0])) {
					GameDataLoader.running = false;
					GameDataLoader.selectedId = -1;
					return;
				}

				// These locals are reused by several branches for their first and second numeric
				// arguments.
				int firstArg;
				int secondArg;
				if ("xalterplayer".equals(parts[0])) {
					if (GameDataLoader.currentBattle != null && parts.length >= 4) {
						firstArg = GameUtils.parseIntOr(parts[1], 0);
						secondArg = GameUtils.parseIntOr(parts[2], 0);
						int attrValue = GameUtils.parseIntOr(parts[3], 0);
						BattleUnit player;
						// The attribute change is applied only when the first field matches the
						// current unit's heroId; otherwise the command is ignored.
						if ((player = GameDataLoader.currentBattle) != null && player.heroId == firstArg) {
							player.setAttr((byte) secondArg, attrValue);
							return;
						}

						return;
					}

					return;
				}

				String text;
				if ("xdelaycmd".equals(parts[0])) {
					// Every "xdelaycmd " in the whole raw command is removed, and the rest is
					// stored for runPendingCommand.
					text = command.replace("xdelaycmd ", "");
					if (text != null && !"".equals(text)) {
						pendingCommand = text;
						return;
					}

					return;
				}

				if ("xalter_charge".equals(parts[0])) {
					if (parts.length >= 3) {
						firstArg = GameUtils.parseIntOr(parts[1], 0);
						// parts[1] must parse to a non-negative number, where an unparsable value
						// becomes 0, and parts[2] must be non-empty. An optional fourth field
						// "true" sets noneFlag to 1.
						if (firstArg >= 0 && (text = parts[2]) != null && text.length() != 0) {
							if (parts.length >= 4 && "true".equals(parts[3])) {
								GameDataLoader.currentBattle.noneFlag = 1;
							}

							GameView.showNotice(firstArg, text);
							return;
						}

						return;
					}

					return;
				}

				if ("xalter_rewardtips".equals(parts[0])) {
					if (parts.length >= 2 && (text = parts[1]) != null && !"".equals(text)) {
						String[] lines;
						// Each non-empty line of the text becomes a separate message.
						if ((lines = GameUtils.splitNonEmpty(text, "\n")) != null && lines.length > 0) {
							for (int i = 0; i < lines.length; ++i) {
								GameGraphics.addMessage(lines[i]);
							}

							return;
						}

						return;
					}

					return;
				}

				if ("xalert".equals(parts[0])) {
					if (parts.length >= 2) {
						GameView.showToast(parts[1]);
						return;
					}

					return;
				}

				if ("xchatmsg".equals(parts[0])) {
					if (parts.length >= 2) {
						text = parts[1];
						GameView.dispatchPacket(new ChatMessage(TextTable.getText(R.string.TEXT_SYSTEM), 10, "x" + text, (byte) 0));
						return;
					}

					return;
				}

				// The three money command names come from the text table and set attributes 15, 16
				// and 17 from parts[1].
				if (TextTable.getColoredText(R.string.CMD_ALTER_MONEY1, 0).equals(parts[0])) {
					if (GameDataLoader.currentBattle != null) {
						firstArg = GameUtils.parseIntOr(parts[1], 0);
						GameDataLoader.currentBattle.setAttr((byte) 15, firstArg);
						return;
					}

					return;
				}

				if (TextTable.getColoredText(R.string.CMD_ALTER_MONEY2, 0).equals(parts[0])) {
					if (GameDataLoader.currentBattle != null) {
						firstArg = GameUtils.parseIntOr(parts[1], 0);
						GameDataLoader.currentBattle.setAttr((byte) 16, firstArg);
						return;
					}

					return;
				}

				if (TextTable.getColoredText(R.string.CMD_ALTER_MONEY3, 0).equals(parts[0])) {
					if (GameDataLoader.currentBattle != null) {
						firstArg = GameUtils.parseIntOr(parts[1], 0);
						GameDataLoader.currentBattle.setAttr((byte) 17, firstArg);
						return;
					}

					return;
				}

				if ("xalter_offline_money3".equals(parts[0])) {
					GameDataLoader.bonusA = GameUtils.parseIntDefault(parts[1], 0);
					// The bonus expires one hour from now (3600000 ms).
					GameDataLoader.bonusTime = System.currentTimeMillis() + 3600000L;
					HeroSlotLayout page;
					// The refresh message 20018 is posted only while a ChallengeView is the
					// current page.
					if ((page = MainActivity.gameView.currentPage()) != null && page instanceof ChallengeView) {
						Message message = GameView.pageHandler.obtainMessage(20018, page);
						GameView.pageHandler.sendMessage(message);
						return;
					}

					return;
				}

				if ("xalter_reward_tips".equals(parts[0])) {
					if (parts.length >= 2 && parts[1] != null && parts[1].length() > 0) {
						// parts is reused for the space-separated entries, each read as
						// "type,value,text". Entries without exactly three fields are skipped. For
						// example, "1,50,a 2,10,b" adds a type-1 task that keeps "a" and a type-2
						// task that drops "b".
						if ((parts = GameUtils.splitString(parts[1], " ")) != null && parts.length > 0) {
							for (int i = 0; i < parts.length; ++i) {
								String[] fields;
								if ((text = parts[i]) != null && !"".equals(text) && (fields = GameUtils.splitString(text, ",")) != null && fields.length == 3) {
									byte type = GameUtils.parseByteOr(fields[0], (byte) 0);
									secondArg = GameUtils.parseIntDefault(fields[1], 0);
									if (type == 1) {
										GameDataLoader.addTask(new ValueSpec(fields[2], secondArg, type, null));
									} else {
										GameDataLoader.addTask(new ValueSpec(secondArg, type, null));
									}
								}
							}

							return;
						}

						return;
					}

					return;
				}

				if (TextTable.getColoredText(R.string.CMD_ALTER_BAG_CHANGE, 0).equals(parts[0])) {
					if (GameDataLoader.currentBattle != null) {
						firstArg = GameUtils.parseIntOr(parts[1], 0);
						secondArg = GameUtils.parseIntOr(parts[2], 0);
						// Positive changes are ignored. A negative change removes that many of
						// item firstArg, so -3 removes 3.
						if (secondArg > 0) {
							return;
						}

						if (secondArg < 0) {
							GameDataLoader.currentBattle.equipBox.removeCount(firstArg, -secondArg);
							return;
						}

						return;
					}

					return;
				}

				if ("xreset".equals(parts[0])) {
					// Acts only outside a battle view: it queues a jump command for the unit's
					// heroId, resets lastTouchTime to 0 and sets pendingResult to 11.
					if (GameDataLoader.currentBattle != null && GameView.battleView == null) {
						GameCommand jump = GameCommand.createJump((byte) 20, (byte) 19, GameDataLoader.currentBattle.heroId, 1001);
						GameCommand.pending.addElement(jump);
						GameView.lastTouchTime = 0L;
						MainActivity.gameView.pendingResult = 11;
						return;
					}

					return;
				}

				if ("xfullupdate".equals(parts[0])) {
					if (GameDataLoader.currentBattle != null) {
						// Queues a full battle URL built from the current version.
						GameView.queueMessage(GameDataLoader.buildBattleUrl(GameDataLoader.getVersion(), null, true));
						return;
					}

					return;
				}

				Message message;
				if ("xalter_newreward".equals(parts[0])) {
					SoundManager.playEffect(2, 0);
					newRewardFlag = true;
					if (MainActivity.gameView.mainPage != null) {
						// what 1 with arg1 5 goes to the main page; new mail uses arg1 3 and
						// xalter_newrefresh uses arg1 6.
						message = GameView.pageHandler.obtainMessage(1, 5, 0, MainActivity.gameView.mainPage);
						GameView.pageHandler.sendMessage(message);
						return;
					}

					return;
				}

				if ("xalter_newrefresh".equals(parts[0])) {
					if (parts.length >= 2) {
						// "1", "2" and "3" map to fixed ids sent as arg2; any other value sends 0.
						firstArg = 0;
						if ("1".equals(parts[1])) {
							firstArg = 800017;
						} else if ("2".equals(parts[1])) {
							firstArg = 800027;
						} else if ("3".equals(parts[1])) {
							firstArg = 800024;
						}

						if (MainActivity.gameView.mainPage != null) {
							message = GameView.pageHandler.obtainMessage(1, 6, firstArg, MainActivity.gameView.mainPage);
							GameView.pageHandler.sendMessage(message);
							return;
						}

						return;
					}

					return;
				}

				if ("xalter_join_mine".equals(parts[0])) {
					SoundManager.playEffect(2, 0);
					newRewardFlag = true;
					if (MainActivity.gameView.mainPage != null) {
						message = GameView.pageHandler.obtainMessage(1, 5, 0, MainActivity.gameView.mainPage);
						GameView.pageHandler.sendMessage(message);
					}

					if (parts.length >= 3) {
						GameView.showToast(TextTable.formatTextWithTwoArgs(R.string.TIPS_JOIN_MINE, parts[1], parts[2]));
						return;
					}

					return;
				}

				HeroSlotLayout page;
				if ("xalter_newmail".equals(parts[0])) {
					SoundManager.playEffect(20, 0);
					newMailFlag = true;
					page = MainActivity.gameView.currentPage();
					// Runs only for a positive id while the page of type 20021 is showing, and
					// that page is cast to FriendsView. Each friend with the matching heroId has
					// its mood raised by one.
					if ((firstArg = GameUtils.parseIntDefault(parts[1], 0)) > 0 && page != null && page.type == 20021) {
						FriendsView friendsView;
						if ((friendsView = (FriendsView) page) != null) {
							for (int i = 0; i < friendsView.friends.size(); ++i) {
								Hero hero;
								if ((hero = (Hero) friendsView.friends.get(i)) != null && hero.heroId == firstArg) {
									++hero.mood;
								}
							}

							Message listMessage = GameView.pageHandler.obtainMessage(20021, 1, 0, page);
							GameView.pageHandler.sendMessage(listMessage);
							// A visibility of 0 is View.VISIBLE, so a second refresh with arg1 2
							// is sent only while the detail panel is shown.
							if (friendsView.detailPanel != null && friendsView.detailPanel.getVisibility() == 0) {
								listMessage = GameView.pageHandler.obtainMessage(20021, 2, 0, page);
								GameView.pageHandler.sendMessage(listMessage);
							}
						}
					}

					if (MainActivity.gameView.mainPage != null) {
						message = GameView.pageHandler.obtainMessage(1, 3, 0, MainActivity.gameView.mainPage);
						GameView.pageHandler.sendMessage(message);
						return;
					}

					return;
				}

				if ("xalter_join_country".equals(parts[0])) {
					if (parts.length >= 4) {
						firstArg = GameUtils.parseIntDefault(parts[1], 0);
						String countryName = parts[2];
						byte countryType = GameUtils.parseByteOr(parts[3], (byte) 0);
						if (GameDataLoader.currentBattle != null) {
							GameDataLoader.currentBattle.countryId = firstArg;
							GameDataLoader.currentBattle.countryName = countryName;
							GameDataLoader.currentBattle.countryType = countryType;
							return;
						}

						return;
					}

					return;
				}

				if ("xreset_country".equals(parts[0])) {
					if (GameDataLoader.currentBattle != null) {
						// -1 and an empty name mark the unit as having no country.
						GameDataLoader.currentBattle.countryId = -1;
						GameDataLoader.currentBattle.countryName = "";
						GameDataLoader.currentBattle.countryType = -1;
						GameView.showText(R.string.TEXT_RESET_COUNTRY);
						return;
					}

					return;
				}

				if ("xalter_playersprite".equals(parts[0])) {
					Hero hero;
					// pendingArgs receives the whole parts array before buildState and setMode run
					// on that hero.
					if (parts.length >= 2 && (hero = GameDataLoader.getStage(GameUtils.parseIntDefault(parts[1], 0))) != null) {
						hero.pendingArgs = parts;
						hero.normalState = hero.buildState(false);
						hero.setMode(hero.flag);
						hero.clearFlags((byte) 0);
						return;
					}

					return;
				}

				if ("xalter_remove_item".equals(parts[0])) {
					if (parts.length >= 2) {
						// An unparsable id becomes -1 and is skipped; otherwise exactly one of
						// that item is removed.
						short itemId = GameUtils.parseShortOr(parts[1], (short) -1);
						if (itemId >= 0 && GameDataLoader.currentBattle != null && GameDataLoader.currentBattle.equipBox != null) {
							GameDataLoader.currentBattle.equipBox.removeCount(itemId, 1);
							return;
						}

						return;
					}

					return;
				}
			}

		}
	}

	/**
	 * This is the single outbound path for sendCommand and sendChatMessage. Blank messages are
	 * dropped, and the rest are wrapped by buildMessageUrl and queued.
	 */
	private static void sendRaw(String message) {
		if (message != null && !"".equals(message.trim())) {
			GameView.queueMessage(GameDataLoader.buildMessageUrl(message));
		}
	}
}
