package com.mibevo.port;

/**
 * Message types and field tags of the order port, the trading connection between the program and
 * the core server. On the wire each message is a four-byte length followed by the bytes that
 * MessageBuilder writes.
 */
public interface OrderPortProtocol {

    // session
    short LOGIN = 21001;
    short LOGIN_ACCEPTED = 21002;
    short LOGIN_REJECTED = 21003;
    short VERSION_DETAILS = 21004;
    short REFERENCE_DATA = 21010;
    short REFERENCE_DATA_ITEM = 21011;
    short REFERENCE_DATA_DONE = 21012;
    short REFERENCE_DATA_UPDATED = 21013;
    /** A provider account changed after the snapshot. */
    short PROVIDER_ACCOUNTS_UPDATE = 21015;
    short SNAPSHOT = 21020;
    short SNAPSHOT_START = 21021;
    short SNAPSHOT_DATA = 21022;
    short SNAPSHOT_DONE = 21023;
    short INDICATIVE_PRICE = 21030;
    short USER_PREFERENCE_SET = 21040;
    short USER_PREFERENCE_REMOVE = 21041;
    short USER_PREFERENCE_ACK = 21042;
    short USER_PREFERENCE_NACK = 21043;

    // trading requests
    short ORDER_ADD = 21100;
    short TICKET_CREATE = 21101;
    short TICKET_LOCK = 21102;
    short TICKET_UNLOCK = 21103;
    short ORDER_CANCEL = 21104;
    short TICKET_CANCEL = 21105;
    short ORDER_MODIFY = 21106;
    short PTA_APPROVE = 21107;
    short PTA_CANCEL = 21108;

    // trading events
    short TICKET_CREATE_ACK = 21200;
    short TICKET_CREATE_REJ = 21201;
    short ORDER_CREATE_REQ = 21202;
    short ORDER_CREATE_REJ = 21203;
    short ORDER_ROUTE_REQ = 21204;
    short ORDER_ROUTE_ACK = 21205;
    short ORDER_ROUTE_REJ = 21206;
    short ORDER_ADD_ACK = 21207;
    short ORDER_ADD_REJ = 21208;
    short ORDER_CANCEL_REQ = 21209;
    short ORDER_CANCEL_ACK = 21210;
    short ORDER_CANCEL_REJ = 21211;
    short ORDER_MODIFY_REQ = 21212;
    short ORDER_MODIFY_ACK = 21213;
    short ORDER_MODIFY_REJ = 21214;
    short TICKET_LOCK_ACK = 21215;
    short TICKET_LOCK_REJ = 21216;
    short TICKET_UNLOCK_ACK = 21217;
    short TICKET_UNLOCK_REJ = 21218;
    short TICKET_CANCEL_REQ = 21219;
    short TICKET_CANCEL_ACK = 21220;
    short TICKET_CANCEL_REJ = 21221;
    short EXECUTION = 21222;
    short EXECUTION_CALCULATED = 21223;
    short ORDER_SET_GTMSID = 21224;
    short DEAL_DONE = 21225;
    short PTA_APPROVE_ACK = 21226;
    short PTA_CANCEL_ACK = 21227;

    // session fields
    short USER = 4478;
    short PASSWORD = 4001;
    short REASON = 4002;
    short VERSION = 4003;
    short JAVA_VERSION = 4004;
    short OS_NAME = 4005;
    short DEALING_DESK_ID = 4006;
    short SENDER = 4007;
    short SENDER_MESSAGE_ID = 4008;
    short REQUEST_ID = 4009;
    /** Reference data: the table of the item, then its key and fields. */
    short TABLE = 4010;
    short KEY = 4011;
    short NAME = 4012;
    short VALUE = 4013;
    short STATUS = 4014;
    short INDEX = 4015;
    short PROVIDER_ID = 4016;
    short LIST = 4017;
    short FLAG = 4018;
    short ENTITY = 4019;
    short BID = 4020;
    short ASK = 4021;
    short DPS = 4022;
    /** Login: the password is a token of the user's single sign-on session. */
    short IS_AAA = 4023;

    // ticket fields
    short TICKET_ID = 4111;
    short OMS_ID = 4112;
    short ACCOUNT = 4113;
    short TICKET_STATE = 4114;
    short LOCKER = 4115;
    short SENDER_SUB_ID = 4116;
    short ADHOC = 4117;
    short DEAL_TYPE = 4118;
    short NETTED_ORDER_ID = 4119;
    short TOTAL_AMOUNT = 4120;
    short CUM_AMOUNT = 4121;
    short SLICED_AMOUNT = 4122;
    short TICKET_GTMS_ID = 4123;

    // order fields
    short ORDER_ID = 4222;
    short ORDER_STATE = 4223;
    short REMARKS = 4224;
    short PROVIDER = 4225;
    short GTMS_ID = 4226;
    short CREATED_TIME = 4227;
    short UPDATED_TIME = 4228;
    short TIF = 4229;
    short EXPIRE_TIME = 4230;
    short ORDER_TYPE = 4231;
    short ALGO_STRATEGY = 4232;
    short ATDL_FIX = 4233;
    /** The order's extra fields as name=value pairs joined by ';'. */
    short EXTRA_FIELDS = 4234;
    short REG_VENUE = 4235;
    short NPFT = 4236;
    short SEC_FIN = 4237;
    short TRADE_CAPACITY = 4238;
    short CUSTOMER_LEI = 4239;
    short CUSTOMER_IDM = 4240;
    short USER_NAME = 4241;

    // leg fields
    short LEG_ID = 4300;
    short CCY_PAIR = 4301;
    short DEALT_CCY = 4302;
    short SIDE = 4303;
    short AMOUNT = 4304;
    short CUM_QTY = 4305;
    short PRICE = 4306;
    short STOP_PRICE = 4307;
    short VALUE_DATE = 4308;
    short PROVIDER_SPOT_RATE = 4309;
    short TRIGGER_POINT = 4310;

    // execution fields
    short EXECUTION_ID = 4400;
    short TRADE_DATE = 4401;
    short TRANSACT_TIME = 4402;
    short LAST_QTY = 4403;
    short LAST_SPOT_RATE = 4404;
    short CONTRA_QTY = 4405;
    short FORWARD_POINTS = 4406;
    short LAST_PX = 4407;

    /** The order was canceled by the server, not on request. */
    short UNSOLICITED = 4490;

    // post-trade (PTA) deals: requests, then answers and fields
    /** Asks for the deals of the user's entity. */
    short PTA_DEALS = 21510;
    /** One allocation of a deal, with its leg and order; the deal's PTA_DEAL follows its last one. */
    short PTA_DEAL_DATA = 21511;
    /** A deal's state, lock and cancel-and-rebook fields; it ends the PTA_DEAL_DATA before it. */
    short PTA_DEAL = 21512;
    short PTA_LOCK = 21520;
    short PTA_LOCK_REJ = 21521;
    short PTA_RELEASE = 21523;
    /** One allocation of a rebooked deal, as PTA_DEAL_DATA; the PTA_REBOOK follows its last one. */
    short PTA_REBOOK_DATA = 21524;
    short PTA_REBOOK = 21525;
    short PTA_REBOOK_REJ = 21526;

    short PTA_STATE = 4520;
    short LIFECYCLE_TYPE = 4521;
    short CAR_REASON = 4522;
    short MODIFIED_FIELDS = 4523;
    short PTA_MODE = 4524;
    short APP_SUPPORT = 4525;
    short BOOKING_TYPE = 4526;
    short CUSTOMER = 4527;
    short PROVIDER_LEI = 4528;
    short FIXING_DATE = 4529;
    short SETTLE_CCY = 4530;
    short TENOR = 4531;
    short ALLOC_ID = 4532;
    short ALLOC_SIDE = 4533;
    short ALLOC_AMOUNT = 4534;
    short ALLOC_CONTRA = 4535;
    short SOURCE_ID = 4536;
    short MT304 = 4537;
    short ACCOUNT_LEI = 4538;
    short PB_LEI = 4539;
    short PB_ACCOUNT_LEI = 4540;
    short PROVIDER_BRANCH_LEI = 4541;
    short LEI = 4542;
    // quick OMS: the order blotter's orders and requests; VALUE carries their JSON
    /** Request: the quick-OMS settings of the user's entity, then its orders. */
    short QOMS_SNAPSHOT = 21300;
    short QOMS_SETTINGS = 21301;
    /** One order with its requirements: a snapshot item or an update. */
    short QOMS_ORDER = 21302;
    short QOMS_SNAPSHOT_DONE = 21303;
    /** Request: KEY the action code, REQUEST_ID, VALUE its arguments. */
    short QOMS_REQUEST = 21304;
    /** Answer: REQUEST_ID, FLAG true when done, REASON when refused, VALUE the orders changed. */
    short QOMS_RESPONSE = 21305;

    // RFQ helpers of the trade tickets: VALUE carries their JSON
    /** Request: REQUEST_ID, FLAG true for a title row first, VALUE the ticket's RFQ order (pair and account). */
    short RFQ_TCA_DATA_REQUEST = 21400;
    /** Answer: REQUEST_ID, FLAG true when done, VALUE the providers' rows, else INDEX the error code and REASON. */
    short RFQ_TCA_DATA_RESPONSE = 21401;
    /** Request: VALUE {"remove": [[ccy1, ccy2, tenor], ...], "add": [...]}; each added one is answered by an INDICATIVE_PRICE. */
    short FB_SUBSCRIPTION = 21402;
    /** Request: REQUEST_ID, VALUE an IQ RFQ order. */
    short RFQ_IQ_REQUEST = 21403;
    /** Answer: REQUEST_ID, FLAG true when done, VALUE the order with its difference amount, else REASON. */
    short RFQ_IQ_RESPONSE = 21404;
}
