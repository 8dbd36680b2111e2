/*
 * Holds the shared constants of the order blotter tables: numeric ids for table kinds and for
 * columns, the colours, fonts and sizes used for painting, delimiter and option strings, and
 * ordered arrays of column tokens for default and export column sets. Implementing classes or
 * static imports read these values directly, and none of them holds per-instance state. The int
 * and String literal fields are compile-time constants, so they are copied into callers when those
 * are compiled. The Color, Font, Dimension, DateFormat, array and line-separator fields are built
 * once, when the interface is first initialized.
 */
package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

import com.mibevo.gui.laf.AbstractGuiFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;

import javax.swing.plaf.FontUIResource;

/**
 * Every field of an interface is implicitly public, static and final, so the modifiers written
 * below change nothing. A value changes only by editing it here and recompiling every class that
 * reads an int or String literal constant, because those values are inlined into the reader.
 */
public interface TableConst {
    /**
     * Ids 0 through 6 tell the table kinds apart. Each value is unique, so they can drive a
     * switch, and a new kind needs a value not already used here.
     */
    public static final int QUICK_OMS = 0;
    public static final int STANDARD = 1;
    public static final int QUICK_TRADE_TICKET = 2;
    public static final int MANUAL_ORDER_TICKET = 3;
    public static final int QUICK_TRADE_TICKET_SINGLE_ALLOCATION = 4;
    public static final int XCCY_NETTING = 5;
    public static final int VALIDATE_FOR_IMPORT_EDIT = 6;

    /**
     * Two row heights are kept: this one is 20, and TABLE_ROW_HEIGHT further down is 23. Each
     * caller picks one by name, so changing either affects only that constant's readers.
     */
    public final static int ROWHEIGHT = 20;
    /**
     * Although final is not written, an interface field is final anyway, so assigning to
     * MAXDEFAULTCOL elsewhere fails to compile. With its literal initializer it is also a
     * compile-time constant that is inlined into readers.
     */
    public static int MAXDEFAULTCOL = 15;

    /**
     * MAX_UDFs holds 20 and is not one of the column ids declared below.
     */
    public static final int MAX_UDFs = 20;

    /**
     * Dimension exposes public mutable width and height fields. This single shared 16 by 16
     * instance therefore changes for every reader if any caller resizes it, so a caller that needs
     * a different size should copy it first.
     */
    public static final Dimension VIEW_DIMENSION = new Dimension(16, 16);
    /**
     * The three-int Color constructor takes red, green and blue in the range 0 to 255, with alpha
     * fixed at 255. A value outside that range makes it throw IllegalArgumentException, and
     * because these fields are set during interface initialization, such an error would show up as
     * an initialization failure on first use.
     */
    public static final Color TABLE_HEADER_BACKGROUND = new Color(0, 0, 128);
    public static final Color TABLE_FOREGROUND = new Color(1, 0, 102);
    public static final Color TABLE_HEADER_NOT_MANDATORY_COLUMNS_BACKGROUND = new Color(0, 0, 178);
    public static final Color XCC_NET_HEADER_LOWER_PANEL_BACKGROND = new Color(100, 149, 237);
    public static final Color READY_STATUS_VIEW_COLUMN_BACKGROUND = new Color(99, 184, 255);
    public static final Color READY_STATUS_BACKGROUND = new Color(153, 204, 255);
    public static final Color DELETE_PENDING_STATUS_BACKGROUND = new Color(255, 164, 164);
    /**
     * READY, EXCECUTING, DONE and DENIED each have two colours, one with VIEW_COLUMN in its name
     * and one without. DELETE_PENDING and ALLOCATING have only one each.
     */
    public static final Color EXCECUTING_STATUS_VIEW_COLUMN_BACKGROUND = new Color(255, 193, 37);
    public static final Color EXCECUTING_STATUS_BACKGROUND = new Color(255, 203, 153);
    public static final Color DONE_STATUS_VEIW_COLUMN_BACKGROUND = new Color(60, 179, 113);
    public static final Color DONE_STATUS_BACKGROUND = new Color(102, 204, 153);
    /**
     * Color.red and PRICE_IQ_COMPARISON_ALERT_TEXT_COLOR are different objects with the same RGB
     * triple, 255, 0, 0. Color.equals reports them equal while == does not, so compare these
     * constants with equals.
     */
    public static final Color DENIED_STATUS_BACKGROUND = java.awt.Color.red;
    public static final Color FIXING_DIFF_COLOR = new Color(235, 0, 0);
    public static final Color TC_UPDATED_PRICE_COLOR = new Color(255, 220, 220);
    public static final Color DENIED_STATUS_VIEW_COLUMN_BACKGROUND = new Color(205, 0, 0);

    public static final Color DETAIL_DATA_SELECTEION_BACKGROUND = new Color(255, 250, 205);

    public static final Color SUMMARY_DATA_SELECTION_BACKGROUND = new Color(255, 236, 139);
    public static final Color DETAIL_DATA_LOCK_BACKGROUND = new Color(229, 229, 229);

    public static final Color SUMMARY_DATA_LOCK_BACKGROUND = new Color(199, 199, 199);
    /**
     * The single-int Color constructor reads a packed RGB value: red in bits 16 to 23, green in
     * bits 8 to 15 and blue in bits 0 to 7. It ignores any higher bits, so alpha is always 255.
     * The decimal literals here and further down are values of that kind.
     */
    public static final Color SUMMARY_DATA_INVALID_ORDER_BACKGROUND = new Color(15122929);

    public static final Color RESTRICTED_FOREGROUND_LOCKED_COLOR = Color.BLACK;

    public static final Color RESTRICTED_FOREGROUND_NOT_LOCKED_COLOR = Color.GRAY;

    public static final Color START_BUTTON_BACKGROUND = Color.YELLOW;

    /**
     * SEND_BUTTON_BACKGROUND is the same Color object as START_BUTTON_BACKGROUND. It is not null
     * because START_BUTTON_BACKGROUND is declared, and so initialized, above it. Changing the
     * start colour changes the send colour too.
     */
    public static final Color SEND_BUTTON_BACKGROUND = START_BUTTON_BACKGROUND;

    public static final Color BLOTTER_SEPARATOR_COLOR = new Color(149, 161, 209);

    public static final Color ALLOCATING_STATUS_BACKGROUND = new Color(39, 116, 78);

    public static final Color POPUP_BACKGROUND = new Color(204, 204, 255);

    public static final Color TABLE_CELL_WARNING_BACKGROUND = new Color(255, 255, 0);

    public static final Color HIGHLIGHTABLE_VALUE_BACKGROUND = new Color(204, 255, 255);

    public static final Color EFFECTIVE_SPREAD_ATTENTION_BACKGROUND = new Color(205, 85, 85);

    public static final Color EFFECTIVE_SPREAD_OK_BACKGROUND = new Color(85, 140, 85);

    /**
     * The four value-date backgrounds are packed RGB ints. Their suffixes run 1, none, 2 and 0 in
     * declaration order, so callers choose them by name and not by position.
     */
    public static final Color XCCY_VALUE_DATE_BACKGROUND1 = new Color(15198125);

    public static final Color XCCY_VALUE_DATE_BACKGROUND = new Color(14145437);

    public static final Color XCCY_VALUE_DATE_BACKGROUND2 = new Color(13485947);

    public static final Color XCCY_VALUE_DATE_BACKGROUND0 = new Color(12433259);

    public static final Color PRICE_IQ_COMPARISON_ALERT_TEXT_COLOR = new Color(255,0,0);

    /**
     * This colour has the same RGB triple, 39, 116, 78, as ALLOCATING_STATUS_BACKGROUND. The two
     * compare equal with equals, but they are separate constants and can be edited independently.
     */
    public static final Color PRICE_IQ_COMPARISON_OK_TEXT_COLOR = new Color(39, 116, 78);

    public static final Color EFFECTIVE_SPREAD_FOREGROUND = Color.WHITE ;

    /**
     * The setup group foregrounds also use packed RGB ints, read by the single-int constructor in
     * the same way as the value-date backgrounds.
     */
    public static final Color SETUP_VIEW_COLUMN_GROUP_FOREGROUND = new Color(4620980);

    public static final Color SETUP_TRADING_PRICE_GROUP_FOREGROUND = new Color(32768);

    public static final Color SETUP_TOLERANCE_COLUMNS_GROUP_ENABLED_FOREGROUND = new Color(13789470);

    public static final Color SETUP_TOLERANCE_COLUMNS_GROUP_DISABLED_FOREGROUND = new Color(12105912);

    /**
     * FontUIResource marks these fonts as look-and-feel resources. When a look and feel installs
     * its defaults, Swing replaces a component font that is a UIResource but leaves a plain Font
     * alone, so a font set from these constants can be overwritten on install or update.
     * TABLE_HEADER_FONT and fontPlain are equal but distinct objects.
     */
    public static final FontUIResource TABLE_HEADER_FONT = new FontUIResource(new Font("Arial", Font.PLAIN, 11));

    public static final FontUIResource fontPlain = new FontUIResource(new Font("Arial", Font.PLAIN, 11));

    public static final FontUIResource fontItalic = new FontUIResource(new Font("Arial", Font.ITALIC, 11));

    public static final FontUIResource fontBold = new FontUIResource(new Font("Arial", Font.BOLD, 11));

    /**
     * Only fontBold12 is 12 point; the other four are 11 point. All of them ask for the Arial
     * family, which Java substitutes with a logical default font when that name is not available.
     */
    public static final FontUIResource fontBold12 = new FontUIResource(new Font("Arial", Font.BOLD, 12));

    /**
     * The pattern gives a 12-hour hour from 01 to 12, minutes, seconds, milliseconds, an AM or PM
     * marker and the zone, for example 02:05:09.123 PM followed by the zone name.
     * getTradingDateFormat runs once, at interface initialization. The resulting DateFormat is one
     * shared, unsynchronized instance, so callers on several threads must serialize their format
     * calls.
     */
    public static final DateFormat AUDIT_LOGGER_DATE_FORMAT = AbstractGuiFactory.getTradingDateFormat("hh:mm:ss.SSS a z");

    public static final String OPERATIOM_IS_NOT_DONE = "Operation is not done";

    /**
     * Literal delimiters for splitting and joining cell text: comma, tab and semicolon. They are
     * inlined into callers, unlike LINE_DELIMETER.
     */
    public static final String COMMA_DELIMETER = ",";
    public static final String TAB_DELIMETER = "\t";
    public static final String SEMICOLON_DELIMETER = ";";
    /**
     * LINE_DELIMETER is read from the line.separator system property when the interface is
     * initialized. It is "\n" on Unix-like systems and "\r\n" on Windows, and because it comes
     * from a method call it is not a compile-time constant.
     */
    public static final String LINE_DELIMETER = System.getProperty("line.separator");
    public static final String LINE_DELIMETER_MAC_EXCEL = "\r"; // MAC OS-9 uses \r
    /**
     * The lookahead matches a comma only when the rest of the line holds an even number of double
     * quotes, which means the comma lies outside any quoted field. For a,"b,c",d the first comma
     * sees two quotes after it and the last comma sees none, so both match. The comma inside the
     * quotes sees one quote and is skipped, so splitting gives a, "b,c" and d, with the quotes
     * kept. If a quote is unbalanced, the commas before it see an odd count and do not match.
     */
    public static final String REGEX_COMMA_IF_NOT_IN_QOUTES = ",(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
    /**
     * Single-letter side codes. String.equals is case-sensitive, so "b" does not equal BUY.
     */
    public static final String BUY = "B";
    public static final String SELL = "S";
    public static final String ASET = "ASET";

    public static final String AFWD = "AFWD";

    public static final String SELECTED = "Selected";
    public static final String UNSELECTED = "Unselected";
    public static final String YES = "Y";
    public static final String NO = "N";
    /**
     * YES_NO_OPTIONS holds YES then NO. The array reference is final but its slots are not, so
     * writing to an element changes the options for every reader. The same holds for every token
     * array below.
     */
    public static final String[] YES_NO_OPTIONS = new String[]{YES, NO};
    public static final String PUT = "PUT";
    public static final String CALL = "CALL";

    public static final String ALL_FILTER = "All";

    public static final String BLANK_FILTER = "(blank)";

    /**
     * TOTAL ends with a colon and two spaces, so text appended to it follows that gap. Trimming
     * the constant would remove the spaces.
     */
    public static final String TOTAL = "Total:  ";
    public static final String sAMOUNT = "Amount";
    public static final String sAMOUNT_LOCAL = "Amount(Local)";
    public static final String REQUIREMENTS = "Requirements";
    public static final String NEW_TAB = "New Tab";
    public static final String MOVE_TO_TITLE = "Move To";

/* Button sizes for Start and Accept button */
    public static final int START_ACCEPT_BUTTOM_WIDTH = 72;
    /**
     * Widths beside START_ACCEPT_BUTTOM_WIDTH: 100 for the nothing-done and close buttons, 65 for
     * OK.
     */
    public static final int NOTHINGDONE_CLOSE_BUTTON_WIDTH = 100;
    public static final int OK_BUTTON_WIDTH = 65;
    public static final int TABLE_ROW_HEIGHT = 23;
    /**
     * A blank column may be as narrow as 28, while other columns stop at 40.
     */
    public static final int MIN_COLUMN_WIDTH_BLANK = 28;
    public static final int MIN_COLUMN_WIDTH = 40;
    public static final String COLUMN_NAME_STATUS    = "Status";
    public static final String COLUMN_NAME_ENTITY    = "Entity";
    public static final String COLUMN_NAME_ACCOUNT   = "Account";
    public static final String COLUMN_NAME_ACCOUNT_GROUP = "Account Group";

    /**
     * Column ids run without gaps from BLANK at 0 up to IDM_NAME at 112, and each value is used
     * once. Any id can therefore index an array of 113 slots, and a new column needs 113 or higher
     * to keep ids unique.
     */
    public static final int BLANK = 0;
    public static final int VIEW = 1;
    public static final int STATUS = 2;
    public static final int DEAL_TYPE = 3;
    public static final int ORDER_ID = 4;
    public static final int CCY_PAIR = 5;
    public static final int VALUE_DATE = 6;
    public static final int ACCOUNT = 7;
    public static final int BUY_SELL = 8;
    public static final int DEALT_CCY = 9;
    public static final int AMOUNT = 10;
    public static final int BANKS = 11;
    public static final int SPOT_RATE = 12;
    public static final int FORWARD_POINTS = 13;
    public static final int ALL_IN_RATE = 14;
    public static final int NDF_FIX_DATE = 15;

    public static final int MIBEVO_ORDER_ID = 16;
    public static final int BANK_TRADER = 17;
    public static final int TRADING_AS_ACCOUNT = 18;
    public static final int ACCOUNT_GROUP = 19;
    public static final int OPERATION_TYPE = 20;
    public static final int ALLOCATION_TYPE = 21;
    public static final int MT_304 = 22;
    public static final int SSI_FLAG = 23;
    public static final int REMARKS = 24;
    public static final int SOURCE_ID = 25;
    public static final int LINKED_DEAL_REFERENCE = 26;

    /**
     * UDF ids do not form one contiguous run. UDF_0 to UDF_11 take 27 to 38, UDF_12 to UDF_19 take
     * 60 to 67, and UDF_20 to UDF_39 take 73 to 92. UDF_n therefore cannot be computed as UDF_0 +
     * n past 11: UDF_0 + 12 is 39, which is EXECUTION_METHOD, not UDF_12.
     */
    public static final int UDF_0 = 27;
    public static final int UDF_1 = 28;
    public static final int UDF_2 = 29;
    public static final int UDF_3 = 30;
    public static final int UDF_4 = 31;
    public static final int UDF_5 = 32;
    public static final int UDF_6 = 33;
    public static final int UDF_7 = 34;
    public static final int UDF_8 = 35;
    public static final int UDF_9 = 36;
    public static final int UDF_10 = 37;
    public static final int UDF_11 = 38;

    public static final int EXECUTION_METHOD = 39;
    public static final int INTERNAL_ACCOUNT = 40;
    public static final int INTERNAL_SPOT_RATE = 41;
    public static final int INTERNAL_POINTS = 42;
    public static final int INTERNAL_ALL_IN_RATE = 43;
    public static final int LINKED_ALLOCATION_ID = 44;
    public static final int OWNER_ID = 45;
    public static final int MODIFIER_ID = 46;
    public static final int FIXING_SERIES = 47;
    public static final int BATCH_ID = 48;
    public static final int CREATE_DATE = 49;
    public static final int MODIFY_DATE = 50;
    public static final int LOCKED_BY_ID = 51;
    public static final int AMOUNT_LOCAL = 52;
    /**
     * EMPTY at 53 and SELECT_CHECKED at 54 are ordinary column ids in the same sequence as the
     * data columns.
     */
    public static final int EMPTY = 53;
    public static final int SELECT_CHECKED = 54;

    public static final int ENTITY = 55;
    public static final int BENCHMARK_SPOT_RATE = 56;
    public static final int BENCHMARK_FORWARD_POINTS = 57;
    public static final int BENCHMARK_ALL_IN_RATE = 58;
    public static final int CONTRA_AMOUNT = 59;

    /**
     * Second UDF block, 60 to 67, placed right after CONTRA_AMOUNT at 59.
     */
    public static final int UDF_12 = 60;
    public static final int UDF_13 = 61;
    public static final int UDF_14 = 62;
    public static final int UDF_15 = 63;
    public static final int UDF_16 = 64;
    public static final int UDF_17 = 65;
    public static final int UDF_18 = 66;
    public static final int UDF_19 = 67;

    public static final int FIXING_TIME = 68;

    public static final int ACCOUNT_LONG_NAME = 69;
    public static final int PROVIDER_MNEMONIC = 70;
    public static final int MXD_ID = 71;
    public static final int MID_RATE = 72;

    /**
     * Third UDF block, 73 to 92. UDF_39 at 92 is the highest UDF id.
     */
    public static final int UDF_20 = 73;
    public static final int UDF_21 = 74;
    public static final int UDF_22 = 75;
    public static final int UDF_23 = 76;
    public static final int UDF_24 = 77;
    public static final int UDF_25 = 78;
    public static final int UDF_26 = 79;
    public static final int UDF_27 = 80;
    public static final int UDF_28 = 81;
    public static final int UDF_29 = 82;
    public static final int UDF_30 = 83;
    public static final int UDF_31 = 84;
    public static final int UDF_32 = 85;
    public static final int UDF_33 = 86;
    public static final int UDF_34 = 87;
    public static final int UDF_35 = 88;
    public static final int UDF_36 = 89;
    public static final int UDF_37 = 90;
    public static final int UDF_38 = 91;
    public static final int UDF_39 = 92;

    public static final int READY_DATE = 93;
    public static final int SEF_CLEARING_BROKER = 94;
    public static final int SEF_ACCOUNT_DCO = 95;
    public static final int REG_VENUE = 96;
    public static final int SEF_CTI_CODE = 97;
    public static final int SECURITY_CONVERSION = 98;

    /**
     * FIXING_RATE, FIXING_DIFF_INDICATOR and FIXING_DIFF, 99 to 101, are the columns whose tokens
     * "FixingRate", "FixingDiffIndicator" and "FixingDiff" appear only in the with-tolerance
     * arrays below.
     */
    public static final int FIXING_RATE = 99;
    public static final int FIXING_DIFF_INDICATOR = 100;
    public static final int FIXING_DIFF = 101;
    public static final int MBB_INDICATOR = 102;
    public static final int BEST_PRICE = 103;
    public static final int BEST_BANK = 104;
    public static final int MBB_TIMER = 105;
    public static final int EFFECTIVE_SPREAD = 106;
    public static final int NON_PRICE_FORMING_TRADE = 107;

    public static final int CONTRA_CCY = 108;
    public static final int AMOUNT_IN_DEALT_CCY = 109;
    public static final int NDF_SETTLE_CCY = 110;
    public static final int CUSTOMER_LEI = 111;
    public static final int IDM_NAME = 112;

    /**
     * The INT_ constants box column ids as Integer objects. new Integer always creates a fresh
     * object, so compare two INT_ values, or an INT_ value and an Integer from elsewhere, with
     * equals: == compares identity and can fail for equal numbers.
     */
    public static final Integer       INT_BLANK                   = new Integer( 0 );
    public static final Integer       INT_VIEW                    = new Integer( 1 );
    public static final Integer       INT_STATUS                  = new Integer( 2 );
    /**
     * INT_ENTITY is listed out of numeric order but holds 55, the same as ENTITY.
     */
    public static final Integer       INT_ENTITY                  = new Integer( 55 );
    public static final Integer       INT_DEAL_TYPE               = new Integer( 3 );
    public static final Integer       INT_ORDER_ID                = new Integer( 4 );
    public static final Integer       INT_CCY_PAIR                = new Integer( 5 );
    public static final Integer       INT_VALUE_DATE              = new Integer( 6 );
    public static final Integer       INT_ACCOUNT                 = new Integer( 7 );
    public static final Integer       INT_BUY_SELL                = new Integer( 8 );
    public static final Integer       INT_DEALT_CCY               = new Integer( 9 );
    public static final Integer       INT_AMOUNT                  = new Integer( 10 );
    public static final Integer       INT_BANKS                   = new Integer( 11 );
    public static final Integer       INT_SPOT_RATE               = new Integer( 12 );
    public static final Integer       INT_FORWARD_POINTS          = new Integer( 13 );
    public static final Integer       INT_ALL_IN_RATE             = new Integer( 14 );
    public static final Integer       INT_NDF_FIX_DATE            = new Integer( 15 );
    /**
     * Some INT_ constants wrap the named int constant and stay in step with it automatically.
     * Others repeat the literal, such as INT_MIBEVO_ORDER_ID with 16, and a literal copy has to be
     * edited by hand if its column id changes.
     */
    public static final Integer       INT_NDF_SETTLE_CCY          = new Integer( NDF_SETTLE_CCY );
    public static final Integer       INT_CUSTOMER_LEI            = new Integer( CUSTOMER_LEI );
    public static final Integer       INT_IDM_NAME                = new Integer( IDM_NAME );
    public static final Integer       INT_MIBEVO_ORDER_ID          = new Integer( 16 );
    public static final Integer       INT_BANK_TRADER             = new Integer( 17  );
    public static final Integer       INT_TRADING_AS_ACCOUNT      = new Integer( 18  );
    public static final Integer       INT_ACCOUNT_GROUP           = new Integer( 19  );
    public static final Integer       INT_OPERATION_TYPE          = new Integer( 20 );
    public static final Integer       INT_ALLOCATION_TYPE         = new Integer( 21  );
    public static final Integer       INT_MT_304                  = new Integer( 22 );
    public static final Integer       INT_SSI_FLAG                = new Integer( 23 );
    public static final Integer       INT_REMARKS                 = new Integer( 24 );
    public static final Integer       INT_SOURCE_ID               = new Integer( 25 );
    public  static final Integer      INT_LINKED_DEAL_REFERENCE   = new Integer( LINKED_DEAL_REFERENCE );
    public static final Integer       INT_UDF_0                   = new Integer( UDF_0 );
    public static final Integer       INT_UDF_1                   = new Integer( UDF_1 );
    public static final Integer       INT_UDF_2                   = new Integer( UDF_2 );
    public static final Integer       INT_UDF_3                   = new Integer( UDF_3 );
    public static final Integer       INT_UDF_4                   = new Integer( UDF_4 );
    public static final Integer       INT_UDF_5                   = new Integer( UDF_5 );
    public static final Integer       INT_UDF_6                   = new Integer( UDF_6 );
    public static final Integer       INT_UDF_7                   = new Integer( UDF_7 );
    public static final Integer       INT_UDF_8                   = new Integer( UDF_8 );
    public static final Integer       INT_UDF_9                   = new Integer( UDF_9 );
    public static final Integer       INT_UDF_10                  = new Integer( UDF_10 );
    public static final Integer       INT_UDF_11                  = new Integer( UDF_11 );
    public static final Integer       INT_UDF_12                  = new Integer( UDF_12 );
    public static final Integer       INT_UDF_13                  = new Integer( UDF_13 );
    public static final Integer       INT_UDF_14                  = new Integer( UDF_14 );
    public static final Integer       INT_UDF_15                  = new Integer( UDF_15 );
    public static final Integer       INT_UDF_16                  = new Integer( UDF_16 );
    public static final Integer       INT_UDF_17                  = new Integer( UDF_17 );
    public static final Integer       INT_UDF_18                  = new Integer( UDF_18 );
    public static final Integer       INT_UDF_19                  = new Integer( UDF_19 );
    public static final Integer       INT_UDF_20                  = new Integer( UDF_20 );
    public static final Integer       INT_UDF_21                  = new Integer( UDF_21 );
    public static final Integer       INT_UDF_22                  = new Integer( UDF_22 );
    public static final Integer       INT_UDF_23                  = new Integer( UDF_23 );
    public static final Integer       INT_UDF_24                  = new Integer( UDF_24 );
    public static final Integer       INT_UDF_25                  = new Integer( UDF_25 );
    public static final Integer       INT_UDF_26                  = new Integer( UDF_26 );
    public static final Integer       INT_UDF_27                  = new Integer( UDF_27 );
    public static final Integer       INT_UDF_28                  = new Integer( UDF_28 );
    public static final Integer       INT_UDF_29                  = new Integer( UDF_29 );
    public static final Integer       INT_UDF_30                  = new Integer( UDF_30 );
    public static final Integer       INT_UDF_31                  = new Integer( UDF_31 );
    public static final Integer       INT_UDF_32                  = new Integer( UDF_32 );
    public static final Integer       INT_UDF_33                  = new Integer( UDF_33 );
    public static final Integer       INT_UDF_34                  = new Integer( UDF_34 );
    public static final Integer       INT_UDF_35                  = new Integer( UDF_35 );
    public static final Integer       INT_UDF_36                  = new Integer( UDF_36 );
    public static final Integer       INT_UDF_37                  = new Integer( UDF_37 );
    public static final Integer       INT_UDF_38                  = new Integer( UDF_38 );
    public static final Integer       INT_UDF_39                  = new Integer( UDF_39 );
    public static final Integer       INT_ACCOUNT_LONG_NAME       = new Integer( ACCOUNT_LONG_NAME);
    public static final Integer       INT_PROVIDER_MNEMONIC       = new Integer( PROVIDER_MNEMONIC);
    public static final Integer       INT_MXD_ID                  = new Integer( MXD_ID);
    public static final Integer       INT_EXECUTION_METHOD        = new Integer( 39);
    /**
     * INT_NTERNAL_ACCOUNT holds 40, the value of INTERNAL_ACCOUNT.
     */
    public static final Integer       INT_NTERNAL_ACCOUNT         = new Integer( 40);
    public static final Integer       INT_INTERNAL_SPOT_RATE      = new Integer( 41);
    public static final Integer       INT_INTERNAL_POINTS         = new Integer( 42 );
    public static final Integer       INT_INTERNAL_ALL_IN_RATE    = new Integer( 43 );
    public static final Integer       INT_LINKED_ALLOCATION_ID    = new Integer( 44 );
    public static final Integer       INT_OWNER_ID                = new Integer( 45);
    public static final Integer       INT_MODIFIER_ID             = new Integer( 46);
    public static final Integer       INT_FIXING_SERIES           = new Integer( 47);
    public static final Integer       INT_BATCH_ID                = new Integer( 48 );
    public static final Integer       INT_CREATE_DATE             = new Integer( 49 );
    public static final Integer       INT_MODIFY_DATE             = new Integer( 50 );
    public static final Integer       INT_LOCKED_BY_ID            = new Integer( 51 );
    public static final Integer       INT_AMOUNT_LOCAL            = new Integer( 52 );
    public static final Integer       INT_EMPTY                   = new Integer( 53 );
    public static final Integer       INT_SELECT_CHECKED          = new Integer( 54 );
    /**
     * These four wrap SEF_CLEARING_BROKER, SEF_ACCOUNT_DCO, REG_VENUE and SEF_CTI_CODE, which are
     * 94 to 97. The INT_ names do not mirror the int names, so match them by value:
     * INT_SEF_ACCOUNT_VENUE, for example, is REG_VENUE, 96.
     */
    public static final Integer       INT_CLEARING_BROKER         = new Integer( SEF_CLEARING_BROKER );
    public static final Integer       INT_DCO                     = new Integer( SEF_ACCOUNT_DCO );
    public static final Integer       INT_SEF_ACCOUNT_VENUE       = new Integer( REG_VENUE );
    public static final Integer       INT_SEF_CTI_CODE            = new Integer( SEF_CTI_CODE );
    /**
     * Not every column id has an INT_ counterpart. BENCHMARK_SPOT_RATE, CONTRA_AMOUNT,
     * FIXING_TIME, MID_RATE and READY_DATE, among others, have none, so code that needs one of
     * those boxed must create it itself.
     */
    public static final Integer       INT_SECURITY_CONVERSION     = new Integer( 98 );
    public static final Integer       INT_NON_PRICE_FORMING_TRADE = new Integer( 107 );
    /**
     * COLUMN_BANK_TRADER equals the "banktrader" token that ends both manual booking token arrays.
     */
    public static final String COLUMN_BANK_TRADER = "banktrader";

    /**
     * Column tokens in order for manual deal booking: 21 entries from "status" to "banktrader",
     * with "bank" between "contraamount" and "spot".
     */
    public static final String[] defaultTokensManuallyBookDeal = new String[]{
    "status",
    "type",
    "id",
    "ccyPair",
    "valueDate",
    "account",
    "buySel",
    "dealtCcy",
    "amount",
    "contraamount",
    "bank",
    "spot",
    "points",
    "allIn",
    "benchmarkspot",
    "benchmarkpoints",
    "benchmarkallIn",
    "fixingSeries",
    "fixingtime",
    "mibevoOrderId",
    "banktrader",
            };

    /**
     * Holds the same tokens in the same order as defaultTokensManuallyBookDeal except "bank",
     * giving 20 entries. A token added to one array is not added to the other.
     */
    public static final String[] defaultTokensManuallyBookDealSingeDealerMode = new String[]{
            "status",
            "type",
            "id",
            "ccyPair",
            "valueDate",
            "account",
            "buySel",
            "dealtCcy",
            "amount",
            "contraamount",
            "spot",
            "points",
            "allIn",
            "benchmarkspot",
            "benchmarkpoints",
            "benchmarkallIn",
            "fixingSeries",
            "fixingtime",
            "mibevoOrderId",
            "banktrader",
    };

    /**
     * Cross-currency netting detail tokens, 17 entries: "ndfFixDate" and "settleInCcy" follow
     * "valueDate", and "batchId" comes last.
     */
    public static final String[] defaultTokensXccyNetDetails = new String[]{
            "view",
            "status",
            "type",
            "ccyPair",
            "valueDate",
            "ndfFixDate",
            "settleInCcy",
            "account",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
            "mibevoOrderId",
            "batchId",
    };


    /**
     * Matches ctFixDetailsTokensNohTolerance plus "FixingRate", "FixingDiffIndicator" and
     * "FixingDiff" after "midRate", 18 entries. Unlike defaultTokensXccyNetDetails it has no
     * "ndfFixDate" or "settleInCcy". Tokens are case-sensitive strings, and these three start with
     * a capital letter.
     */
    public static final String[] ctFixDetailsTokensWithTolerance = new String[]{
            "view",
            "status",
            "type",
            "ccyPair",
            "valueDate",
            "account",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
            "FixingRate",
            "FixingDiffIndicator",
            "FixingDiff",
            "mibevoOrderId",
            "batchId",
    };

    /**
     * The 15 entries of the with-tolerance array without its three fixing tokens, still ending in
     * "mibevoOrderId" and "batchId".
     */
    public static final String[] ctFixDetailsTokensNohTolerance = new String[]{
            "view",
            "status",
            "type",
            "ccyPair",
            "valueDate",
            "account",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
            "mibevoOrderId",
            "batchId",
    };

    /**
     * Currency-level netting tokens ending in "emptyColumn"; defaultTokensExportXccyNetCcy drops
     * that last entry.
     */
    public static final String[] defaultTokensXccyNetCcy = new String[]{
            "view",
            "status",
            "valueDate",
            "buySel",
            "dealtCcy",
            "amount",
            "amountLocal",
            "emptyColumn",
    };

    /**
     * Currency-pair netting tokens, 12 entries, with the rate columns "spot", "points", "allIn"
     * and "midRate" before "emptyColumn".
     */
    public static final String[] defaultTokensXccyNetCcyPair = new String[]{
            "view",
            "status",
            "ccyPair",
            "valueDate",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
            "emptyColumn",
    };
    /**
     * Same as defaultTokensXccyNetCcy with "account" inserted after "status".
     */
    public static final String[] defaultTokensXccyNetAcc = new String[]{
            "view",
            "status",
            "account",
            "valueDate",
            "buySel",
            "dealtCcy",
            "amount",
            "amountLocal",
            "emptyColumn",
    };

    /**
     * The tokens "contr-ccy" and "anountindealccy" are kept exactly as spelled here. Changing
     * either spelling changes the token itself.
     */
    public static final String[] defaultTokensXccyNetDealtAmount = new String[]{
            "view",
            "status",
            "dealtCcy",
            "valueDate",
            "buySel",
            "contr-ccy",
            "anountindealccy",
            "emptyColumn",
    };

    /**
     * Export form of defaultTokensXccyNetDetails: the same first 16 entries in the same order,
     * without "batchId".
     */
    public static final String[] defaultTokensExportXccyNetDetails = new String[]{
            "view",
            "status",
            "type",
            "ccyPair",
            "valueDate",
            "ndfFixDate",
            "settleInCcy",
            "account",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
            "mibevoOrderId",
    };

    /**
     * Export form of ctFixDetailsTokensWithTolerance without "batchId": 17 entries ending in
     * "mibevoOrderId".
     */
    public static final String[] ctFixExportDetailsColumnTokensWithTolerance = new String[]{
            "view",
            "status",
            "type",
            "ccyPair",
            "valueDate",
            "account",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
            "FixingRate",
            "FixingDiffIndicator",
            "FixingDiff",
            "mibevoOrderId",
    };

    /**
     * Export form of ctFixDetailsTokensNohTolerance without "batchId": 14 entries.
     */
    public static final String[] ctFixExportDetailsColumnTokensNoTolerance = new String[]{
            "view",
            "status",
            "type",
            "ccyPair",
            "valueDate",
            "account",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
            "mibevoOrderId",
    };

    /**
     * Export form of defaultTokensXccyNetCcy without "emptyColumn", ending at "amountLocal".
     */
    public static final String[] defaultTokensExportXccyNetCcy = new String[]{
            "view",
            "status",
            "valueDate",
            "buySel",
            "dealtCcy",
            "amount",
            "amountLocal",
    };

    /**
     * Export form of defaultTokensXccyNetCcyPair without "emptyColumn", ending at "midRate".
     */
    public static final String[] defaultTokensExportXccyNetCcyPair = new String[]{
            "view",
            "status",
            "ccyPair",
            "valueDate",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
    };

    /**
     * defaultTokensExportXccyNetCcyPair followed by "FixingRate", "FixingDiffIndicator" and
     * "FixingDiff": 14 entries, and the only currency-pair array carrying the fixing tokens.
     */
    public static final String[] ctFixExportCcyPairColumnTokensWithTolerance = new String[]{
            "view",
            "status",
            "ccyPair",
            "valueDate",
            "buySel",
            "dealtCcy",
            "amount",
            "spot",
            "points",
            "allIn",
            "midRate",
            "FixingRate",
            "FixingDiffIndicator",
            "FixingDiff",
    };

    /**
     * Export form of defaultTokensXccyNetAcc without "emptyColumn".
     */
    public static final String[] defaultTokensExportXccyNetAcc = new String[]{
            "view",
            "status",
            "account",
            "valueDate",
            "buySel",
            "dealtCcy",
            "amount",
            "amountLocal",
    };

    /**
     * Unlike the other export arrays, this one matches defaultTokensXccyNetDealtAmount entry for
     * entry, "emptyColumn" included.
     */
    public static final String[] defaultTokensExportXccyNetDealtAmount = new String[]{
            "view",
            "status",
            "dealtCcy",
            "valueDate",
            "buySel",
            "contr-ccy",
            "anountindealccy",
            "emptyColumn",
    };
}
