// Stand-in for the Bridetra platform SDK's constants (outside code that does not ship with this project).
package com.bridetra.platform.util;

public final class Constants {
    public static final String[] PAY_ARRAY_CHARGE_GAME_CARD = new String[18];
}
