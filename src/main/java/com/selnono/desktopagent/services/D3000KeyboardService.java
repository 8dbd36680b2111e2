/*
 * Declares a keyboard service contract driven by numeric key codes and modifier flags. Its methods
 * register and unregister keys in standard, local, soft and shared-soft forms, and register
 * IHotKeyListener callbacks. Other methods tie things to a default window handle or AWT Component
 * and capture or release the mouse. Every method returns a long, except getMatchingKeys, which
 * returns a long array. The nested MODIFIER and VK classes hold the flag values and key codes that
 * callers pass in, and MATCHING_KEYS groups ten of those codes in one shared constant.
 */
package com.selnono.desktopagent.services;

import com.selnono.desktopagent.services.keyboard.IHotKeyListener;

import java.awt.Component;

public interface D3000KeyboardService {

    /**
     * Ten RTR_ codes in a fixed order; RTR_MATCHING itself is not among them.
     */
    public static final long[] MATCHING_KEYS = {
        VK.RTR_BID, VK.RTR_OFFER, VK.RTR_YOURS, VK.RTR_MINE, VK.RTR_I_DEAL, VK.RTR_CANCEL_ORDERS, VK.RTR_INSTANT_CANCEL, VK.RTR_HOLD_ORDERS,
        VK.RTR_RELEASE_ORDERS, VK.RTR_CHANGE_PROPOSAL
    };

    public long init();
    public long registerListener(IHotKeyListener listener);

    public long unregisterAllListener();
    public long setDefaultHWND(long hwnd);
    public long setDefaultComponent(Component component);

    /**
     * The explicit public and abstract keywords change nothing, because interface methods without
     * a body are implicitly public and abstract, so these behave like the declarations above them.
     */
    public abstract long registerStandard(long vk, long modifier, long reference);
    /**
     * Takes the same arguments as registerStandard plus an explicit window handle, typed as long
     * like the argument of setDefaultHWND.
     */
    public abstract long registerStandardWnd(long vk, long modifier, long reference, long hwnd);

    public abstract long registerLocal(long vk, long modifier, long reference);
    /**
     * Takes two arrays, vks and references, and a replacement code newVk. The interface states no
     * length rule between the two arrays.
     */
    public abstract long registerSoft(long vk, long modifier, long[] vks, long[] references, long newVk);
    /**
     * Has the same shape as registerSoft, but ends with a flags value in place of a new key code.
     */
    public abstract long registerSharedSoft(long vk, long modifier, long[] vks, long[] references, long flags);

    public abstract long[] getMatchingKeys();
    public abstract long registerMatchingKeys();
    public abstract long registerMatchingKeysAsLocal();

    /**
     * Unregistering goes by the vk and modifier pair alone; the reference given at registration is
     * not passed back.
     */
    public abstract long unregisterHot(long vk, long modifier);
    public abstract long unregisterSoft(long vk, long modifier);
    public abstract long unregisterSharedSoft(long vk, long modifier);

    public abstract long unregisterAllHot();
    public abstract long unregisterAllSoft();
    public abstract long unregisterAllSharedSoft();

    public abstract long unregisterAll();
    public abstract long uninit();

    public abstract long captureMouse();
    public abstract long releaseMouse();

    /**
     * Turns an AWT Component into a long handle, the same type that setDefaultHWND and
     * registerStandardWnd accept.
     */
    public abstract long getHWnd(Component component);


    /**
     * Each non-zero constant is a distinct single bit from 0x0001 to 0x0040, so they can be OR-ed
     * into one modifier without clashing. For example, CTRL | SHIFT = 0x0002 | 0x0004 = 0x0006,
     * and (modifier & ALT) != 0 tests one flag. NONE is 0, which leaves a value unchanged under
     * OR.
     */
    public static class MODIFIER {
        public static final long NONE = 0x0000;
        public static final long ALT = 0x0001;
        public static final long CTRL = 0x0002;
        public static final long SHIFT = 0x0004;
        public static final long WINDOW = 0x0008;
        public static final long EXTENDED = 0x0010;
        public static final long EXTENDED_CARE_NOT = 0x0020;
        public static final long STOP_SOFT = 0x0040;
    }

    /**
     * A flat table of key codes as longs in which no two constants share a value, so each code
     * maps back to exactly one name. The RTR_, D3000, DESK_PC and OEM_ entries sit in gaps between
     * and above the plain key ranges further down.
     */
    public static class VK {
        public static final long RTR_MATCHING = 0x00CB;
        public static final long RTR_BID = 0x003A;
        public static final long RTR_OFFER = 0x00D0;
        public static final long RTR_YOURS = 0x00D6;
        public static final long RTR_MINE = 0x00CE;
        public static final long RTR_I_DEAL = 0x00C7;
        public static final long RTR_CANCEL_ORDERS = 0x003D;
        public static final long RTR_INSTANT_CANCEL = 0x00C5;
        public static final long RTR_HOLD_ORDERS = 0x00C6;
        public static final long RTR_RELEASE_ORDERS = 0x00C4;
        public static final long RTR_CHANGE_PROPOSAL = 0x008C;
        public static final long RTR_DEALING = 0x00CA;
        public static final long RTR_ABBREVATIONS = 0x0006;
        public static final long RTR_DEAL = 0x00EA;
        public static final long RTR_ACCEPT = 0x0007;
        public static final long RTR_I_SELL = 0x00EF;
        public static final long RTR_I_BUY = 0x00F0;
        public static final long RTR_LOG_OFF = 0x00CD;
        public static final long RTR_BELL = 0x008E;
        public static final long RTR_QUIT = 0x009F;
        public static final long RTR_PROMPT = 0x00D3;
        public static final long RTR_CONTACT = 0x00EC;
        public static final long RTR_END_CONTACT = 0x00C1;
        public static final long RTR_CONVERSATION_1 = 0x00F1;
        public static final long RTR_CONVERSATION_2 = 0x00AB;
        public static final long RTR_CONVERSATION_3 = 0x00F2;
        public static final long RTR_CONVERSATION_4 = 0x00F3;
        public static final long RTR_CHANGE_CONVERSATION = 0x0040;
        public static final long RTR_TRANSFER = 0x008F;
        public static final long RTR_END_LIST = 0x00F4;
        public static final long RTR_CONFIRM = 0x00EB;
        public static final long RTR_VIEW = 0x00DA;
        public static final long RTR_INTERRUPT = 0x00C8;
        public static final long RTR_PRINT_CONVERSATION = 0x0088;
        public static final long RTR_RESET = 0x00E9;
        public static final long RTR_TICKET = 0x009A;
        public static final long RTR_CAPTURE = 0x009D;
        public static final long RTR_ABBREVIATIONS = 0x00E8;
        public static final long RTR_CLEAR = 0x00B2;
        public static final long RTR_DISCONNECT = 0x0092;
        public static final long RTR_DETACHED = 0x0094;
        public static final long RTR_FAILED = 0x0095;
        public static final long RTR_K68 = 0x00B1;
        public static final long RTR_K162 = 0x00ED;
        public static final long RTR_K178 = 0x0097;
        public static final long RTR_K184 = 0x008D;
        public static final long RTR_K186 = 0x008A;
        public static final long RTR_K189 = 0x008B;
        public static final long RTR_K192 = 0x0098;
        public static final long RTR_K193 = 0x009C;
        public static final long RTR_K194 = 0x00B8;
        public static final long RTR_K195 = 0x0099;
        public static final long RTR_K199 = 0x009E;
        public static final long RTR_K201 = 0x009B;
        public static final long D3000 = 0x00EE;
        public static final long DESK_PC = 0x00B9;
        /**
         * Java reads the 0X prefix exactly like 0x.
         */
        public static final long OEM_1 = 0X00BA;
        public static final long OEM_2 = 0x00BF;
        public static final long OEM_3 = 0x00C0;
        public static final long OEM_4 = 0X00DB;
        public static final long OEM_5 = 0X00DC;
        public static final long OEM_6 = 0X00DD;
        public static final long OEM_7 = 0X00DE;
        public static final long OEM_PLUS = 0xBB;
        public static final long OEM_MINUS = 0xBD;

        public static final long RETURN = 0x000D;
        public static final long SHIFT = 0x0010;
        public static final long CONTROL = 0x0011;
        public static final long MENU = 0x0012;
        public static final long CAPITAL = 0x0014;
        public static final long NUMLOCK = 0x0090;
        public static final long COMMA = 0x00BC;
        public static final long PERIOD = 0x00BE;

        /**
         * PRIOR 0x21 through DOWN 0x28 form a run of eight consecutive codes: PRIOR, NEXT, END,
         * HOME, LEFT, UP, RIGHT, DOWN.
         */
        public static final long BACK = 0x0008;
        public static final long TAB = 0x0009;
        public static final long PRINT = 0x002A;
        public static final long ESCAPE = 0x001B;
        public static final long INSERT = 0x002D;
        public static final long DELETE = 0x002E;
        public static final long LEFT = 0x0025;
        public static final long HOME = 0x0024;
        public static final long END = 0x0023;
        public static final long UP = 0x0026;
        public static final long DOWN = 0x0028;
        public static final long PRIOR = 0x0021;
        public static final long NEXT = 0x0022;
        public static final long RIGHT = 0x0027;
        public static final long SCROLL = 0x0091;
        public static final long PAUSE = 0x0013;

        /**
         * NUMPAD0 to NUMPAD9 are 0x60 to 0x69, so NUMPADn = 0x60 + n; for example, NUMPAD7 = 0x67.
         * The operator keys follow at 0x6A to 0x6F, and 0x6C is not used here.
         */
        public static final long NUMPAD0 = 0x0060;
        public static final long NUMPAD1 = 0x0061;
        public static final long NUMPAD2 = 0x0062;
        public static final long NUMPAD3 = 0x0063;
        public static final long NUMPAD4 = 0x0064;
        public static final long NUMPAD5 = 0x0065;
        public static final long NUMPAD6 = 0x0066;
        public static final long NUMPAD7 = 0x0067;
        public static final long NUMPAD8 = 0x0068;
        public static final long NUMPAD9 = 0x0069;
        public static final long MULTIPLY = 0x006A;
        public static final long ADD = 0x006B;
        public static final long SUBTRACT = 0x006D;
        public static final long DECIMAL = 0x006E;
        public static final long DIVIDE = 0x006F;

        /**
         * F13 at 0x7C continues directly after F12 at 0x7B, so F1 to F24 form one run with Fn =
         * 0x6F + n; for example, F13 = 0x6F + 13 = 0x7C.
         */
        public static final long F13 = 0x007C;
        public static final long F14 = 0x007D;
        public static final long F15 = 0x007E;
        public static final long F16 = 0x007F;
        public static final long F17 = 0x0080;
        public static final long F18 = 0x0081;
        public static final long F19 = 0x0082;
        public static final long F20 = 0x0083;
        public static final long F21 = 0x0084;
        public static final long F22 = 0x0085;
        public static final long F23 = 0x0086;
        public static final long F24 = 0x0087;

        public static final long SPACE = 0x0020;
        public static final long F1 = 0x0070;
        public static final long F2 = 0x0071;
        public static final long F3 = 0x0072;
        public static final long F4 = 0x0073;
        public static final long F5 = 0x0074;
        public static final long F6 = 0x0075;
        public static final long F7 = 0x0076;
        public static final long F8 = 0x0077;
        public static final long F9 = 0x0078;
        public static final long F10 = 0x0079;
        public static final long F11 = 0x007A;
        public static final long F12 = 0x007B;

        /**
         * Letter codes equal uppercase ASCII, A = 0x41 = 65, so the letter at alphabet index k
         * (with A at 0) is 0x41 + k; for example, M = 0x41 + 12 = 0x4D.
         */
        public static final long A = 0x0041;
        public static final long B = 0x0042;
        public static final long C = 0x0043;
        public static final long D = 0x0044;
        public static final long E = 0x0045;
        public static final long F = 0x0046;
        public static final long G = 0x0047;
        public static final long H = 0x0048;
        public static final long I = 0x0049;
        public static final long J = 0x004A;
        public static final long K = 0x004B;
        public static final long L = 0x004C;
        public static final long M = 0x004D;
        public static final long N = 0x004E;
        public static final long O = 0x004F;
        public static final long P = 0x0050;
        public static final long Q = 0x0051;
        public static final long R = 0x0052;
        public static final long S = 0x0053;
        public static final long T = 0x0054;
        public static final long U = 0x0055;
        public static final long V = 0x0056;
        public static final long W = 0x0057;
        public static final long X = 0x0058;
        public static final long Y = 0x0059;
        public static final long Z = 0x005A;

        /**
         * Digit codes equal ASCII '0' to '9', 0x30 to 0x39, so VK_n = 0x30 + n. The VK_ prefix is
         * needed because a Java name cannot start with a digit.
         */
        public static final long VK_0 = 0x0030;
        public static final long VK_1 = 0x0031;
        public static final long VK_2 = 0x0032;
        public static final long VK_3 = 0x0033;
        public static final long VK_4 = 0x0034;
        public static final long VK_5 = 0x0035;
        public static final long VK_6 = 0x0036;
        public static final long VK_7 = 0x0037;
        public static final long VK_8 = 0x0038;
        public static final long VK_9 = 0x0039;
    }
}
