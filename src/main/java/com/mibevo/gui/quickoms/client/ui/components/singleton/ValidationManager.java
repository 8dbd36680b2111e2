/*
 * Checks order rows from the import/edit table and the blotter before they are saved or traded,
 * turning each failed rule into a ServerErrorDescription tagged with the column token it concerns.
 * The main entry points, validate, validateWithEntity and
 * validateDealLevelAndMandatoryUDFsForTrading, walk each row against the column tokens configured
 * for the entity, look up each token's ColumnData in ImportEditColumnRepository and branch on its
 * model column index; each row with errors becomes one ServerData.ActionToDo carrying the action
 * code, the errors and the row. State is static and shared: one SimpleDateFormat, one value-date
 * model, the regulatory handler that initRegValidationHandler must create first, and a columnData
 * field that updateColumnData rewrites and the UDF checks then read. Smaller helpers answer single
 * questions about orders, accounts, providers, dates and regulatory venues, and a few write error
 * colours straight into the table's cell attributes.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import com.mibevo.gui.component.FXCalendar;
import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.component.idmname.IdmNameUtils;
import com.mibevo.gui.laf.AbstractGuiFactory;
import com.mibevo.gui.metadata.OrderValueID;
import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;
import com.mibevo.gui.quickoms.client.ui.components.tablecomponents.OmsDateField;
import com.mibevo.gui.quickoms.client.ui.components.tablecomponents.OmsTextField;
import com.mibevo.gui.quickoms.client.ui.importedit.ValidationError;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableConst;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.BlotterTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.ColumnData;
import com.mibevo.gui.quickoms.client.ui.orderblotter.table.cellspan.DefaultCellAttribute;
import com.mibevo.gui.quickoms.data.Account;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.BlotterRequirement;
import com.mibevo.gui.quickoms.data.RefPrefDataUtils;
import com.mibevo.gui.shared.BigDecimalFactory;
import com.mibevo.gui.shared.TooltipRepository;
import com.mibevo.gui.shared.trading.TicketModel;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerData;
import com.mibevo.gui.trading.Ccys8bit;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.quicktrade.DateMetaData;
import com.mibevo.gui.trading.api.quicktrade.GuiSefUserCustInfo;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.gui.trading.api.regulatory.GuiMTFTradeCapacity;
import com.mibevo.gui.trading.api.regulatory.GuiRegAccount;
import com.mibevo.gui.trading.api.regulatory.IRegValidationHandler;
import com.mibevo.gui.trading.api.regulatory.RegValidationErrorType;
import com.mibevo.gui.trading.api.regulatory.RegValidationHandler;
import com.mibevo.gui.trading.component.DefaultValueDateModel;
import com.mibevo.gui.trading.logpanel.LogPanelLogger;
import com.mibevo.gui.trading.plugin.IdTradingPlugin;
import com.mibevo.gui.trading.refdata.TradingTooltipConst;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculator;
import com.mibevo.gui.trading.service.rfq.DaysOutCalculatorFXCal;
import com.mibevo.gui.trading.service.rfq.QTFrontend;
import com.mibevo.gui.trading.service.rfq.QTTicketModel;
import com.mibevo.gui.trading.service.rfq.QTUtils;
import com.mibevo.gui.trading.service.rfq.SEFValidationHandler;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerErrorDescription;
import com.mibevo.gui.trading.service.rfq.tradingpanelnew.TicketValidator;
import com.mibevo.gui.udfsupport.UdfRelationshipSupport;
import com.mibevo.shared.quickoms.OMSError;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationManager {

    /**
     * Writes the start and exit timing lines around each validateOneOrAllColumns pass, plus a
     * severe entry when a UDF model index is bound to a column that is not a UDF.
     */
    private static final Logger logger = Logger.getLogger(ValidationManager.class.getName());

    /**
     * Created lazily by getInstance. Every validation method is static, so the instance is needed
     * only for getUserPreferences.
     */
    private static ValidationManager validationManager = null;

    /**
     * Column descriptor shared by the whole class. The validation loops assign it for each token,
     * and updateColumnData points it at a UDF's entry. isUdfValid(String, FieldType, RowData) and
     * isCheckBoxNotSelected read it, so those two give a correct answer only right after the field
     * has been set for the column being checked.
     */
    private static ColumnData columnData = null;

    /**
     * Shared parser for the dd-MMM-yy form (two-digit day, three-letter month, two-digit year).
     * Every date check uses it, and it also normalises the stored strings. The value-date branch
     * of validateOneOrAllColumns switches it to strict parsing, and that setting then stays in
     * force for every later caller.
     */
    public static DateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
    /**
     * Pattern for the fallback date form that convertStringToDate accepts when a value date or
     * fixing date does not parse as dd-MMM-yy.
     */
    public static String YEAR_MONTH_DATE_STRING = "yyyyMMdd";

    /**
     * Accepted buy/sell codes. indexIgnoreCase matches against them ignoring case and surrounding
     * spaces.
     */
    private static String[] availBuySells = new String[]{"B", "S"};

    /**
     * Supplies next-trading-day data to isValueDateWeekend and validateHoliday.
     */
    private static DaysOutCalculator daysOutCalculator = DaysOutCalculator.getInstance();
    /**
     * Class for calculating Fixing Date and Value Date *
     */
    private static FXCalendar fxCalendar = new DaysOutCalculatorFXCal();


    /**
     * Formats display date
     */
    public static final DateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("dd-MMM-yy");

    /**
     * Regulatory rule handler consulted by the venue, capacity, SEF and provider checks. It stays
     * null until initRegValidationHandler runs, so that call has to come before any of them.
     */
    public static IRegValidationHandler regValidationHandler;

    /**
     * Returns the singleton instance of this manager. *
     */
    public static ValidationManager getInstance() {
        if (validationManager == null) {
            validationManager = new ValidationManager();
        }
        return validationManager;
    }

    /**
     * Shared tenor-to-date converter, created with tenor -1 over fxCalendar. For each row whose
     * value date is a tenor name, the value-date branch sets the pair and tenor on it and reads
     * back the date, so it keeps whatever settings the last such row left.
     */
    public static DefaultValueDateModel valueDateModel = new DefaultValueDateModel(-1, fxCalendar);

    private static int type = -1; // Used if the validation only for particulary ticket type.

    /**
     * Read once when the class loads. orderHasInvalidDealLevelUDFs uses this copy, while the row
     * validation calls QtRefPrefDataUtils.isAppleUser() each time it needs the flag.
     */
    private static boolean appleUser = QtRefPrefDataUtils.isAppleUser();

    private static final boolean bTRACE_UNMAPPED_ACNTS = false;

    private ValidationManager() {

    }

    public static void initRegValidationHandler() {
        // Chooses the MiFID handler when global MiFID is enabled and the SEF handler otherwise.
        // Calling it again replaces the handler for every later check.
        regValidationHandler = QtRefPrefDataUtils.isGlobalMIFIDEnabled() ? new RegValidationHandler() : new SEFValidationHandler();
    }

    /**
     * Returns user preferences *
     */
    public Map getUserPreferences() {
        return RefPrefDataUtils.getUserPreferences();
    }

     /**
      * Check run before trading. For each row it re-checks the value and NDF fixing dates, rejects
      * a zero amount, requires capacity and a valid IDM name on regulated venues, and applies the
      * mandatory, length and type rules to UDF columns. Deal-level UDFs must also hold the same
      * value on every row. It returns one ActionToDo per failing row, and an empty list when data
      * is empty, the token list is missing or no row fails.
      */
     public static ArrayList validateDealLevelAndMandatoryUDFsForTrading(List<DetailData> data, String actionCode) {
        ArrayList actionsToDoList = new ArrayList();
        // Null or empty input returns the empty list, never null.
        if (data == null || data.size() == 0) {
            return actionsToDoList;
        }
            // The entity for the whole batch comes from the first row: the customer of its order
            // when it has one, otherwise the entity mapped from its account.
            RowData rData = data.get(0);
            String entity = "";
            if (rData.getIOrder() != null) {
                entity = rData.getIOrder().getCustomer();
            } else {
                entity = RefPrefDataUtils.userToEntity(getTheValueForAccount(rData));
            }


         // The UDF tokens are fetched separately because their count sizes the firstVals array
         // below.
         String[] udfTokens = RefPrefDataUtils.getUDFTokens(entity);

         // Token order decides column order: the entity's import column layout is merged with its
         // UDF tokens and then reordered by ActionHelper.
         String[] tokens = ActionHelper.reOrderTokens(ActionHelper.combineTokens(RefPrefDataUtils.getImportColumnOrder(entity), udfTokens));
            if (tokens == null) {
                return actionsToDoList;
            }
        // Keeps, per UDF admin index, the deal-level value from the first row that reached the
        // match check, and later rows must equal it. For example, if row 0 has an empty
        // non-mandatory deal UDF, an empty string is stored, so row 1 holding a value for that UDF
        // is reported as not matching.
        String[] firstVals = new String[udfTokens.length];
        for (int index = 0; index < data.size(); index++) {
            // a long validation can lock up the UI, so yield more
            Thread.yield();

            RowData rowData = data.get(index);
            // Each row gets its own action and error list. The action joins the result only if the
            // list ends up non-empty.
            ServerData.ActionToDo actionToDo = ServerData.createActionToDo();
            ArrayList dataObject = new ArrayList();
            ArrayList errorsDescriptions = new ArrayList();

            for (int column = 0; column < tokens.length; column++) {
                /** If there is no column data, something has gone wrong! */
                columnData = ImportEditColumnRepository.getInstance().get(tokens[column]);
                // A token with no repository entry ends the whole validation at once, returning
                // only the actions built for earlier rows.
                if (columnData == null) {
                    return actionsToDoList;
                }
                // The model column index picks the rule. Indexes 3, 44, 7, 76 and 80 are fixed
                // columns; any other column is checked only when it is a value UDF, and so is a
                // non-zero amount column, which falls through the chain.
                int modelIndex = columnData.getColumnIndex();
                /**
                 * Validate Value date
                 */
                if (modelIndex == 3) {
                    Date currentDate = null;
                    rowData.getType();
                    // An empty value date skips every value-date rule here; this pass reports no
                    // missing-date error.
                    if (rowData.getValueDate().trim().length() != 0) {
                        try {
                            // A successful parse rewrites the string in canonical dd-MMM-yy form.
                            // On failure the text is kept, currentDate stays null, and the checks
                            // below run with a null date.
                            currentDate = formatter.parse(rowData.getValueDate());
                            rowData.setValueDate(formatter.format(currentDate));
                        } catch (Exception e) {
                            // keep the value as entered
                        }
                        // Expects the pair in BBB.TTT form: the base is the first three characters
                        // and the terms everything after the dot at index 3, so EUR.USD gives EUR
                        // and USD.
                        String ccyPair = rowData.getCcyPair();
                        String baseCcy = ccyPair.substring(0, 3);
                        String termsCcy = ccyPair.substring(4);
                        //Base CCY = value date < trade date
                        if (isValueDateForBaseCcyIsAPriorToTradeDate(termsCcy, currentDate, rowData)) {
                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                    "Value Date for Base CCY is prior to Trade Date", ResultsRepository.m_CODE_BASE_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE,
                                    "Value Date for Base CCY is prior to Trade Date", ResultsRepository.m_CODE_BASE_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE,
                                    "valueDate");
                            errorsDescriptions.add(errorDescription);
                        }
                        //		 check Terms CCY = value date < trade date
                        if (isValueDateForTermsCcyIsAPriorToTradeDate(baseCcy, currentDate, rowData)) {
                            ServerErrorDescription errorDescription = getServerErrorDescription("Value Date for Terms CCY is prior to Trade Date",
                                    ResultsRepository.m_CODE_TERMS_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "Value Date for Terms CCY is prior to Trade Date",
                                    ResultsRepository.m_CODE_TERMS_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "valueDate");
                            errorsDescriptions.add(errorDescription);

                        }
                        // for ndf today is not allowed
                        if (rowData.getNdfFixDate().length() != 0 && currentDate != null) {
                            Date todayDate = QTFrontend.getTodaysDateForCurrency(ccyPair);
                            currentDate = getZeroedTimeDate(currentDate);
                            if (currentDate.equals(todayDate)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("TODAY Value Date is not valid for NDF orders.",
                                        ResultsRepository.m_CODE_TODAY_VALUEDATE_IS_NOT_VALID_FOR_NDF_ORDERS,
                                        "TODAY Value Date is not valid for NDF orders.", ResultsRepository.m_CODE_TODAY_VALUEDATE_IS_NOT_VALID_FOR_NDF_ORDERS,
                                        "valueDate");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                        // Only rows backed by a BlotterRequirement can be swap far legs. For
                        // those, a value date equal to today for the pair is rejected.
                        if (rowData.getCObject() instanceof BlotterRequirement && currentDate != null) {
                            Date todayDate = QTFrontend.getTodaysDateForCurrency(ccyPair);
                            currentDate = getZeroedTimeDate(currentDate);
                            IRequirement req = (IRequirement) rowData.getCObject();
                            if (req.isSwapFarRequirement()
                                    && currentDate.equals(todayDate)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription(
                                        "TODAY Value Date is not allowed for SWAP far legs.", ResultsRepository.m_CODE_TODAY_VAUEDATE_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG,
                                        "TODAY Value Date is not allowed for SWAP far legs.", ResultsRepository.m_CODE_TODAY_VAUEDATE_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG,
                                        "valueDate");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }
                }
                /**
                 * Validate NDF Fixing Date
                 */
                else if (modelIndex == 44) {
                    Date currentFixingDate = null;
                    String date = rowData.getNdfFixDate(); // normalised to dd-MMM-yy when parsable
                    if (date.trim().length() != 0) {
                        try {
                            // Same normalisation as for the value date: a parsable fixing date is
                            // rewritten as dd-MMM-yy, and an unparsable one is kept and leaves
                            // currentFixingDate null.
                            currentFixingDate = formatter.parse(date);
                            rowData.setNdfFixDate(formatter.format(currentFixingDate)); //make sure it's in correct DD-MMM format
                        } catch (Exception e) {
                            // keep the value as entered
                        }
                        // A null fixing date passes both helpers, so an unparsable entry raises no
                        // error in this pass. Otherwise the date must be on or before the row's
                        // value date and must not be before today for the pair.
                        if (!isNdfFixingDateIsPriorValueDate(currentFixingDate, rowData) || isNdfFixingDatePriorToToday(currentFixingDate, rowData.getCcyPair())) {
                            ServerErrorDescription errorDescription = getServerErrorDescription("Invalid NDF Fixing Date",
                                    ResultsRepository.M_CODE_NDF_FIXING_DATE_ERROR, "Invalid NDF Fixing Date",
                                    ResultsRepository.M_CODE_NDF_FIXING_DATE_ERROR, "ndfFixDate");
                            errorsDescriptions.add(errorDescription);
                        }
                    }
                }
                /**
                 * Validate Amount
                 */
                else if (modelIndex == 7 && rowData.getAmountAsBigDecimal().compareTo(BigDecimal.ZERO) == 0) {
                        // This pass rejects only a zero amount; letters, sign and format are not
                        // examined here.
                        ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Amount", ResultsRepository.M_CODE_AMOUNT_ERROR,
                                "Field is not numeric.", ResultsRepository.M_CODE_AMOUNT_ERROR, "amount");
                        errorsDescriptions.add(errorDescription);
                }
                /**
                 * Validate Capacity
                 */
                else if ((rowData.isMTFRegVenue() || rowData.isSefRegVenue()) && modelIndex==76) {
                    // The capacity value is read from getSefCtiCode and is required only on MTF or
                    // SEF venue rows, where a blank value is an error.
                    String sefCtiCode = rowData.getSefCtiCode();
                    if (sefCtiCode.trim().length() == 0) {
                        ServerErrorDescription errorDescription = getServerErrorDescription(
                                ResultsRepository.m_MSG_ROLE_MUST_BE_SPECIFIED,
                                ResultsRepository.m_CODE_ROLE_MUST_BE_SPECIFIED,
                                ResultsRepository.m_MSG_ROLE_MUST_BE_SPECIFIED,
                                ResultsRepository.m_CODE_ROLE_MUST_BE_SPECIFIED, "Capacity");
                        errorsDescriptions.add(errorDescription);
                    }
                }
                /**
                 * Validate IDM Name
                 */
                else if (rowData.isMTFRegVenue() && modelIndex == 80
                        && actionCode.equals("VALIDATE_DEAL_LEVEL_UDFS_QUICKTRADE")) {
                    // The IDM name is checked only for MTF rows, and only when the action code is
                    // VALIDATE_DEAL_LEVEL_UDFS_QUICKTRADE. IdmNameUtils judges it from the venue,
                    // the name, the capacity and the entity.
                    String idmName = rowData.getIdmName();
                    boolean isValid = IdmNameUtils.isIdmNameValid(rowData.getRegVenue(),
                            idmName, rowData.getSefCtiCode(),entity);
                    if (!isValid) {
                        ServerErrorDescription errorDescription = getServerErrorDescription(
                                ResultsRepository.m_MSG_IDM_NAME_IS_NOT_VALID,
                                ResultsRepository.m_CODE_IDM_NAME_IS_NOT_VALID,
                                ResultsRepository.m_MSG_IDM_NAME_IS_NOT_VALID,
                                ResultsRepository.m_CODE_IDM_NAME_IS_NOT_VALID, "idmName");
                        errorsDescriptions.add(errorDescription);
                    }
                }

                /**
                 * Some UDF
                 */
                else if (columnData.isValueUdf()) {
                    // For UDF columns the admin index selects the row's value, and the string id
                    // names both the repository entry and the error token.
                    OrderValueID orderValueID = columnData.getOrderValueID();
                    int udfAdminIndex= orderValueID.getUdfAdminIndex();
                    String udfStringId = orderValueID.getUdfStringId();
                    String udf = rowData.getUdfValue(udfAdminIndex);
                    // Must run before the level test and the helper calls. It points the shared
                    // columnData at this UDF's entry and copies the mandatory flag, type, level
                    // and limits from the entity's field definitions.
                    updateColumnData(udfAdminIndex, udfStringId, entity);
                    // The level text decides the rule set: exactly Deal gets the cross-row match
                    // check, and any other level gets only the per-row checks.
                    if (columnData.getLevel().equals("Deal")) {
                        validateDealUDF(columnData, tokens, udf, firstVals, udfAdminIndex, column, udfStringId, errorsDescriptions, rowData);
                    } else {
                        validateAllocationUDF(columnData, tokens, udf, udfAdminIndex, column, udfStringId,  errorsDescriptions, rowData );
                    }
                }
            }
            // Rows without errors produce no action. For the quick-trade action code the row's GUI
            // requirement id becomes its position in this list, so the third row gets 2.
            if (errorsDescriptions.size() != 0) {
                actionToDo.setServerErrorDescriptions(errorsDescriptions);
                actionToDo.setActionCode(actionCode);
                if (actionCode.equals("VALIDATE_DEAL_LEVEL_UDFS_QUICKTRADE"))
                    rowData.setGuiRequirementId(new Integer(index).toString());
                // The row is flagged invalid and becomes the single data object of its action.
                rowData.setNotValidRow(true);
                dataObject.add(rowData);
                actionToDo.setDataObjectList(dataObject);
                actionsToDoList.add(actionToDo);
            }
        }
        return actionsToDoList;
    }

    /**
     * Checks one allocation-level UDF value. When the field is mandatory, an empty value or an
     * Unselected checkbox fails. Otherwise a non-empty value must first fit the TEXT length limit
     * and then pass the type rules. Each call adds at most one error.
     */
    private static void validateAllocationUDF(ColumnData columnData, String[] tokens, String udf, int udfNum, int column, String blotterCol, ArrayList errorsDescriptions, RowData rowData ) {
        if (columnData.isMandatory()
                && (udf.trim().length() == 0 || isUnselectedCheckBox(columnData, udf))) {
            ServerErrorDescription errorDescription = getServerErrorDescription(
                    "Mandatory allocation level fields must be filled in for trading",
                    ResultsRepository.m_CODE_NULL_FIELD_MANDATORY_ALLOC,
                    "Mandatory allocation level fields must be filled in for trading",
                    ResultsRepository.m_CODE_NULL_FIELD_MANDATORY_ALLOC, blotterCol);
            errorsDescriptions.add(errorDescription);
        } else if (udf.trim().length() > 0) {
            UserDefinedField.FieldType fieldType = columnData.getType();
            if (!isUdfValidLength(udf, fieldType)) {
                ServerErrorDescription errorDescription = getServerErrorDescription("UDF text field exceeds max length.",
                        ResultsRepository.m_CODE_FIELD_EXCEEDS_LENGTH, "UDF text field exceeds max length.",
                        ResultsRepository.m_CODE_FIELD_EXCEEDS_LENGTH, blotterCol);
                errorsDescriptions.add(errorDescription);
            } else if (!isUdfValid(udf, fieldType, rowData)) {
                ServerErrorDescription errorDescription = getServerErrorDescription("Field is not Valid.",
                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "Field is not Valid.",
                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, blotterCol);
                errorsDescriptions.add(errorDescription);
            }
        }
    }

    /**
     * Applies the same per-value checks as validateAllocationUDF, but any failure returns before
     * the cross-row step, so an invalid value is never stored in firstVals. A value that passes,
     * including an empty non-mandatory one, is either stored as the first value for this UDF index
     * or compared with the stored one.
     */
    private static void validateDealUDF(ColumnData columnData, String[] tokens, String udf, String[] firstVals, int udfNum, int column, String blotterCol, ArrayList errorsDescriptions, RowData rowData ) {
        if (columnData.isMandatory() && (udf.trim().length() == 0 || isUnselectedCheckBox(columnData, udf))) {
            ServerErrorDescription errorDescription = getServerErrorDescription(
                    "Mandatory Deal Level Field Must be Filled in for Trading",
                    ResultsRepository.m_CODE_DEAL_FIELD_MANDATORY_FOR_TRADING,
                    "Mandatory Deal Level Field Must be Filled in for Trading",
                    ResultsRepository.m_CODE_DEAL_FIELD_MANDATORY_FOR_TRADING, blotterCol);
            errorsDescriptions.add(errorDescription);
            return;
        } else if (udf.trim().length() > 0) {
            UserDefinedField.FieldType fieldType = columnData.getType();
            if (!isUdfValidLength(udf, fieldType)) {
                ServerErrorDescription errorDescription = getServerErrorDescription("UDF text field exceeds max length.",
                        ResultsRepository.m_CODE_FIELD_EXCEEDS_LENGTH, "UDF text field exceeds max length.",
                        ResultsRepository.m_CODE_FIELD_EXCEEDS_LENGTH, blotterCol);
                errorsDescriptions.add(errorDescription);
                return;
            } else if (!isUdfValid(udf, fieldType, rowData)) {
                ServerErrorDescription errorDescription = getServerErrorDescription("Field is not Valid.",
                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "Field is not Valid.",
                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, blotterCol);
                errorsDescriptions.add(errorDescription);
                return;
            }
        }
        // The comparison is exact and case- and space-sensitive: a later row whose value only adds
        // a trailing space still counts as different from the first.
        if (firstVals[udfNum] == null) {
            firstVals[udfNum] = udf;
        } else if (!firstVals[udfNum].equals(udf)) {
            ServerErrorDescription errorDescription = getServerErrorDescription(
                    "Deal Level Field Does Not Match Same Field in Other Requirements",
                    ResultsRepository.m_CODE_DEAL_FIELD_NOT_MATCH,
                    "Deal Level Field Does Not Match Same Field in Other Requirements",
                    ResultsRepository.m_CODE_DEAL_FIELD_NOT_MATCH, blotterCol);
            errorsDescriptions.add(errorDescription);
        }

    }

    /**
     * Tests whether any mandatory deal level UDF of the order's requirements
     * is empty, unselected, too long or otherwise invalid.
     */
    public static boolean orderHasInvalidDealLevelUDFs(IOrder order) {
		// The entity comes from the order's customer. Its field definitions are indexed by the
		// same position as each requirement's GuiBlotterUDF array.
		String entity = order.getCustomer();

        UserDefinedField[] userDefinedFields = RefPrefDataUtils.getUserDefinedFields(entity);

        List<IRequirement> orderRequirements = order.getRequirementsList();
        for (IRequirement requirement : orderRequirements) {
            BlotterRequirement blotterRequirement = (BlotterRequirement) requirement;
            CcyPair ccyPair = blotterRequirement.getCcyPairInstance();
            GuiBlotterUDF[] guiBlotterUDFs = requirement.getGuiBlotterUDFs();
            // The loop walks the requirement's UDF count, so the entity must define at least that
            // many fields, or the definition lookup fails.
            for (int i = 0; i < guiBlotterUDFs.length; i++) {
                UserDefinedField userDefinedField = userDefinedFields[i];
                if (userDefinedField.isMandatory()) {
                    String level = userDefinedField.getLevel();
                    // Level matching ignores case here, and a field with a null level is skipped.
                    if (level != null && level.equalsIgnoreCase("Deal")) {
                        GuiBlotterUDF guiBlotterUDF = guiBlotterUDFs[i];
                        UserDefinedField.FieldType udfType = guiBlotterUDF.getFieldType();
                        String udfValue = guiBlotterUDF.getValue();
                        // A null value is treated as empty, and the trimmed value is used for the
                        // emptiness, checkbox and length tests.
                        udfValue = (udfValue != null) ? udfValue.trim() : "";
                        if (udfValue.length() == 0 || isUnselectedCheckBox(udfType, udfValue)) {
                            return true;
                        }

                        if (!isUdfValidLength(udfValue, udfType)) {
                            return true;
                        }
                        // Dependent drop-down lists come from the requirement; isUdfValid uses
                        // them only when the appleUser flag is set.
                        boolean udfPossibleValueListDependent = blotterRequirement.isUdfPossibleValueListDependent(i);
                        List<String> udfDropDownPossibleValues = blotterRequirement.getUdfPossibleValues(i);
                        if (!isUdfValid(userDefinedField, guiBlotterUDF, appleUser, ccyPair, udfPossibleValueListDependent, udfDropDownPossibleValues )) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }



    /**
     * Checks one UDF value against its definition, by type. A null type passes. A CHECKBOX must
     * fit the text size and, when a list exists, be one of the definition's possible values. A
     * DROPDOWN must be in the definition's list, or in the supplied dependent list when appleUser
     * and udfPossibleValueListDependent are both true. TEXT_FORMATTED goes to isNumberValid. A
     * DATE must parse as dd-MMM-yy and, for trading-date fields, must not be a past value date
     * according to OmsDateField.
     */
    public static boolean isUdfValid(UserDefinedField userDefinedField, GuiBlotterUDF guiBlotterUDF, boolean appleUser, CcyPair ccyPair, boolean udfPossibleValueListDependent, List<String> udfDropDownPossibleValues ) {
        UserDefinedField.FieldType udfType = guiBlotterUDF.getFieldType();
        String udfValue = guiBlotterUDF.getValue();
        if (udfType == null) {
            return true;
        }

        List<String> list = null;
        if (udfType.equals(UserDefinedField.FieldType.CHECKBOX)) {
            if (!isLengthValid(udfValue, OmsTextField.TEXTFIELD_SIZE)) {
                return false;
            }
            list = userDefinedField.getPossibleValues();
        }
        if (udfType.equals(UserDefinedField.FieldType.DROPDOWN)) {
            list = userDefinedField.getPossibleValues();
            if (appleUser && udfPossibleValueListDependent) {
                list = udfDropDownPossibleValues;
            }

        }
        // The parentheses make the presence of a list matter only for CHECKBOX. A DROPDOWN is
        // always looked up, so a DROPDOWN with no list fails, because indexOf on null returns -1.
        if (((list != null) && (udfType.equals(UserDefinedField.FieldType.CHECKBOX))) || (udfType.equals(UserDefinedField.FieldType.DROPDOWN))) {
            if (indexOf(list, udfValue) < 0) {
                return false;
            }
        }
        if (udfType.equals(UserDefinedField.FieldType.TEXT_FORMATTED)) {
            return isNumberValid(udfValue, userDefinedField.getDps(), userDefinedField.getMinValue(), userDefinedField.getMaxValue());
        }
        if (udfType.equals(UserDefinedField.FieldType.DATE)) {
            Date currentDate = null;

            try {
                currentDate = formatter.parse(udfValue);
            } catch (Exception ex) {
                return false;
            }
            if (userDefinedField.isTradingDate() && OmsDateField.isPastValueDate(ccyPair.getBase(), ccyPair.getTerms(), currentDate)) {
                return false;
            }
        }
        return true;
    }


    private static boolean isUnselectedCheckBox(ColumnData columnData, String udf) {
        UserDefinedField.FieldType udfType = columnData.getType();
        return isUnselectedCheckBox(udfType, udf);
    }


    /**
     * Non-checkbox types never count as unselected. For checkboxes only the exact string
     * Unselected does, which is the second of the two values updateColumnData installs.
     */
    private static boolean isUnselectedCheckBox(UserDefinedField.FieldType udfType, String udf) {
        if (!udfType.equals(UserDefinedField.FieldType.CHECKBOX)) {
            return false;
        }
        if (udf.equals("Unselected")) {
            return true;
        }
        return false;
    }

    public static ArrayList validate(ArrayList data, String actionCode, int selectedRow, int mode, int t) {
        // Stores the ticket type in the static type field before delegating;
        // validateOneOrAllColumns sets it back to -1 when a pass reaches its end.
        type = t;
        return validate(data, actionCode, selectedRow, mode);
    }


    /**
     * With a non-empty external account the row's main account string is returned, otherwise its
     * internal account. The result is what userToEntity maps to an entity.
     */
    private static final String getTheValueForAccount(RowData rData) {
        String account = "";
        if (rData.getExternalAccount() != null && rData.getExternalAccount().trim().length() > 0) {
            account = rData.getAccount();
        } else {
            account = rData.getInternalAccount();
        }
        return account;
    }


    /**
     * Super users validate with a blank entity, which validateOneOrAllColumns resolves from the
     * first row; everyone else validates with the super-user entity. Column index -1 requests
     * every column.
     */
    public static final ArrayList validate(List<?> data, String actionCode, int selectedRow, int mode) {
        if (RefPrefDataUtils.isSuperUser()) {
            return validateOneOrAllColumns("", data, actionCode, selectedRow, mode, -1);
        }
        else {
            return validateOneOrAllColumns(RefPrefDataUtils.getSuperUserEntity(), data, actionCode, selectedRow, mode, -1);
        }
    }

    /**
     * Validates every column for an explicit entity. A null or blank entity still falls back to
     * the first row's entity.
     */
    public static final ArrayList validateWithEntity(String entity, ArrayList data, String actionCode, int selectedRow, int mode) {
        return validateOneOrAllColumns(entity, data, actionCode, selectedRow, mode, -1);
    }


    /**
     * Collects the order, the integer pair, the value date string and the multi-leg flag from the
     * row, then applies the rules of the overload below.
     */
    public static final boolean isRegulatoryTenorForward(RowData rowData){
        IOrder order = rowData.getIOrder();
        int ccyPair = rowData.getCcyPairInstance().getIntCcyPair();
        String sValueDate = rowData.getValueDate();
        boolean isMultiLeg = rowData.isMultiLeg();
        return isRegulatoryTenorForward(order, ccyPair, sValueDate, isMultiLeg);
    }

    /**
     * A value date counts as forward when it is strictly later than the pair's spot date. A
     * multi-leg order is forward at once, while an unparsable value date or a missing spot date is
     * not forward. The multi-leg ticket flag is consulted only after a spot date has been found,
     * so it cannot make a pair without a spot date forward.
     */
    public static final boolean isRegulatoryTenorForward(IOrder order, int ccyPair, String sValueDate, boolean isBelongsToMultiLegTicket) {

        if (order!= null && order.isMultiLeg()) {
            return true;
        }
        Date valueDate;
        try {
            // Uses the deprecated Date(String) parser, which throws IllegalArgumentException for
            // text it cannot read; that case returns false.
            valueDate = new Date(sValueDate);
        } catch (Exception e) {
            return false;
        }

        // Prefers the MiFID spot date for the first tenor in Tenor.valueOf, and falls back to the
        // plain calendar value date for that same tenor.
        Date spotValueDate = fxCalendar.getMifidSpotDate(ccyPair, ValueDateModel.Tenor.valueOf[0]);
        if (spotValueDate == null) {
            spotValueDate = fxCalendar.getValueDateFor(ccyPair, GuiUtils.stringTenorToInt(ValueDateModel.Tenor.valueOf[0]));
        }
        if (spotValueDate == null) {
            return false;
        }

        // Spot is zeroed to midnight before comparing, and a value date equal to it is not
        // forward: only a strictly later date counts.
        spotValueDate = QTUtils.zeroedTimeDate(spotValueDate);
        if (isBelongsToMultiLegTicket) {
            return true;
        }

        return valueDate.compareTo(spotValueDate) > 0;
    }

    /**
     * Hands the row's accounts to the shared regulatory handler. Under MiFID it passes them with
     * the NDF flag (a non-empty fixing date), the forward flag and the commodity flag, except in
     * mode 2. Without MiFID the SEF handler gets the pair and the account strings only when SEF or
     * clearing applies and the mode is not 2.
     */
    private static void regValidate(boolean isGlobalMIFIDEnabled, int mode, RowData rowData, String entity) {
        if (isGlobalMIFIDEnabled) {
            List<GuiRegAccount> guiRegAccounts = ActionHelper.getAccountsForRegValidation(rowData);
            if (mode != 2) {
                boolean isCcyCommodity = rowData.isCcyCommodity();
                boolean isForward = isRegulatoryTenorForward(rowData);
                regValidationHandler.setAccounts(guiRegAccounts, !rowData.getNdfFixDate().isEmpty(), isForward, false,
                        isCcyCommodity, entity);
            }
        }
        else {
            String[] accounts = ActionHelper.getAccountsForSefValidation(rowData);
            if (regValidationHandler.requiresSEFOrClearing(rowData.getNdfFixDate(), false, entity) && mode != 2) {
                regValidationHandler.setCcyPair(rowData.getCcyPair());
                regValidationHandler.setAccounts(accounts);
            }
        }
    }


    /**
     * Validates every row, either in all columns or only in the column given by
     * columnIndexToValidate, and returns the actions holding the found errors.
     */
    private static final ArrayList validateOneOrAllColumns(String entity, List data, String actionCode, int selectedRow,
                                                              int mode, int columnIndexToValidate) {
        // The start and exit lines bracket every path, early returns included, because the exit
        // line is written in the finally block.
        logger.info("========== Start ValidationManager.validateWithEntity(" + entity + ")");
        long start = System.currentTimeMillis();
        try {

            // A null entity is treated as blank, and a blank entity defaults to the first row's
            // order customer or to the entity derived from its account.
            if (entity == null )
                entity = "";
            entity = entity.trim();
            ArrayList actionsToDo = new ArrayList();
            if (data == null || data.size() == 0) {
                return actionsToDo;
            }

            RowData rData = (RowData) data.get(0);
            if (entity.length() == 0) {
                if (rData.getIOrder() != null) {
                    entity = rData.getIOrder().getCustomer();
                } else {
                    entity = RefPrefDataUtils.userToEntity(getTheValueForAccount(rData));
                }
            }
            String[] tokens = null;
            // In mode 0 an entity that is still blank falls back to the import screen's entity.
            if (( entity == null || entity.trim().length() == 0 ) && mode == 0) {
                entity = RefPrefDataUtils.getEntityForImportScreen();
            }


            // The position of each token in this array is the column number that
            // columnIndexToValidate refers to.
            tokens = ActionHelper.reOrderTokens(ActionHelper.combineTokens(RefPrefDataUtils.getImportColumnOrder(entity), RefPrefDataUtils.getUDFTokens(entity)));

            if (tokens == null) {
                return actionsToDo;
            }
            // The MiFID setting, the entity's account list and the available currency set are read
            // once and reused for every row.
            boolean isGlobalMIFIDEnabled = QtRefPrefDataUtils.isGlobalMIFIDEnabled();
            String[] availAccounts = getAvailableAccounts(entity);
            Set<String> availableCurrencies = QtRefPrefDataUtils.getAvailableCurrenciesSet();

            for (int row = 0; row < data.size(); row++) {
                // a long validation can lock up the UI, so yield more
                Thread.yield();

                RowData rowData = (RowData) data.get(row);
                ServerData.ActionToDo actionToDo = ServerData.createActionToDo();
                ArrayList dataObject = new ArrayList();
                List<ServerErrorDescription> errorsDescriptions = new ArrayList<ServerErrorDescription>();
                // Computed before the column loop because the account column and every bank column
                // consult it. The account column also sets it when the server has flagged the
                // account, which makes bank columns checked later in the row skip their checks.
                boolean isAccountNotValid = isAccountNotValid(rowData, availAccounts);
                // The providers mapped to the row's account, or null when the account is blank. A
                // null list makes every bank value pass the mapping check.
                String[] providersByAccount = getProvidersByAccount(rowData);

                boolean isLengthValid = false;
                int firstColumnToValidate;
                int numberOfColumnsToValidate;

                // A non-negative index restricts the pass to that single token: 5 gives the range
                // 5 up to 6, exclusive. Otherwise every token is checked.
                if (columnIndexToValidate > -1) {
                    firstColumnToValidate = columnIndexToValidate;
                    numberOfColumnsToValidate = columnIndexToValidate + 1;
                } else {
                    firstColumnToValidate = 0;
                    numberOfColumnsToValidate = tokens.length;
                }
                ImportEditColumnRepository importEditColumnRepository = ImportEditColumnRepository.getInstance();
                // Called once per row and before the column loop, so the venue and capacity
                // branches below query a handler that has already been given this row's accounts.
                regValidate(isGlobalMIFIDEnabled, mode, rowData, entity);

                for (int column = firstColumnToValidate; column < numberOfColumnsToValidate; column++) {

                    /** If there is no column data, something has gone wrong! */
                    columnData = importEditColumnRepository.get(tokens[column]);
                    // A token missing from the repository aborts the pass and returns only the
                    // actions for earlier rows; the exit log still runs.
                    if (columnData == null) {
                        return actionsToDo;
                    }
                    int modelIndex = columnData.getColumnIndex();
                    OrderValueID orderValueID = columnData.getOrderValueID();
                    Integer serverColumnID = columnData.getOrderValueID().getServerIdAsInteger();
                    // True only when the row is flagged invalid and the server marked this
                    // column's server id. In mode 0 such columns report the server's errors
                    // instead of local ones.
                    boolean valueIsInvalid = rowData.isInvalid() && rowData.isInvalidValue(serverColumnID);
                    /**
                     * Validate IDs
                     */
                    if (modelIndex == 0 && mode != 2) {
                        // In mode 0 a server-flagged ID column is reported through
                        // processInvalidAllocation, and continue skips every remaining check for
                        // this column.
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "id");
                            continue;
                        } else {
                            String id = rowData.getCustOrderID();
                            if (columnData.isMandatory() && id.trim().length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Customer Order ID",
                                        ResultsRepository.M_CODE_CUST_ORDER_ID_INVALID, "All mandatory fields must be filled.",
                                        ResultsRepository.m_CODE_NULL_FIELD, "id");
                                errorsDescriptions.add(errorDescription);
                            }
                            // A row with no attached object and an internal account must leave the
                            // customer order ID empty.
                            if (rowData.getCObject() == null && rowData.isInternalAccount() && id.trim().length() != 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription(
                                        "Internal Orders cannot have an Order ID.", ResultsRepository.m_CODE_INTERNAL_ORDERS_CANNOT_HAVE_AN_ORDER_ID,
                                        "Internal Orders cannot have an Order ID.", ResultsRepository.m_CODE_INTERNAL_ORDERS_CANNOT_HAVE_AN_ORDER_ID, "id");
                                errorsDescriptions.add(errorDescription);
                            }
                            // isLengthValid allows one character more than ORDER_ID_SIZE, so
                            // ORDER_ID_SIZE plus two characters is the first length that fails.
                            if (!isLengthValid(id, OmsTextField.ORDER_ID_SIZE)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Customer Order ID",
                                        ResultsRepository.M_CODE_CUST_ORDER_ID_INVALID, "Customer Order ID exceeds the max size.",
                                        ResultsRepository.m_CODE_CUST_ORDERID_EXCEEDS_MAX_SIZE, "id");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    } else if (modelIndex == 1 && mode != 2) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "allocationId");
                            continue;
                        } else {
                            String id = rowData.getCustRequirementID();
                            if (columnData.isMandatory() && id.trim().length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Customer Requirement ID",
                                        ResultsRepository.M_CODE_CUST_REQ_ID_INVALID, "All mandatory fields must be filled.",
                                        ResultsRepository.m_CODE_NULL_FIELD, "allocationId");
                                errorsDescriptions.add(errorDescription);
                            }
                            if (!isLengthValid(id, OmsTextField.ORDER_ID_SIZE)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Customer Requirement ID",
                                        ResultsRepository.M_CODE_CUST_REQ_ID_INVALID, "Customer Requirement ID exceeds the max size.",
                                        ResultsRepository.m_CODE_CUST_REQUIREMENTID_EXCEEDS_MAX_SIZE, "allocationId");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }
                    /**
                     * Validate CCY Pair
                     */
                    if (modelIndex == 2 && mode != 2) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "ccyPair");
                            continue;
                        } else {
                            String ccyPair = rowData.getCcyPair();
                            // A null pair skips the mandatory check and is reported by the
                            // validity test below instead. An empty mandatory pair reports one
                            // error and stops the checks for this column.
                            if (columnData.isMandatory() && (ccyPair != null) && (ccyPair.trim().length() == 0)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid CCY Pair",
                                        ResultsRepository.M_CODE_CCY_PAIR_ERROR, "All mandatory fields must be filled.",
                                        ResultsRepository.m_CODE_NULL_FIELD, "ccyPair");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            }

                            // The pair must have the BBB.TTT shape, with both codes in the
                            // available currency set.
                            if (!isCcyPairValid(ccyPair, availableCurrencies)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid CCY Pair",
                                        ResultsRepository.M_CODE_CCY_PAIR_ERROR, "Invalid CCY Pair",
                                        ResultsRepository.M_CODE_CCY_PAIR_ERROR, "ccyPair");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }

                    /**
                     * Validate Value Date
                     */
                    if (modelIndex == 3) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "valueDate");
                            continue;
                        } else {
                            // A blank mandatory value date reports one missing-field error and
                            // skips all the date rules.
                            if (columnData.isMandatory() && rowData.getValueDate().trim().length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Value Date",
                                        ResultsRepository.M_CODE_VALUE_DATE_ERROR, "All mandatory fields must be filled.",
                                        ResultsRepository.m_CODE_NULL_FIELD, "valueDate");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            } else {
                                String date = rowData.getValueDate();
                                String ccyPair = rowData.getCcyPair();
                                // Strict parsing rejects an out-of-range day or month instead of
                                // rolling it over. Because the formatter is shared, this setting
                                // persists for every later parse in the class.
                                formatter.setLenient(false);
                                // Without a valid pair no date rule can run; the pair column
                                // reports that problem.
                                if (!isCcyPairValid(ccyPair, availableCurrencies)) {
                                    continue;
                                }

                                // A value that matches one of getAvailableTenors, ignoring case,
                                // is converted through the shared valueDateModel into a date for
                                // the pair and stored back as dd-MMM-yy. The past-date checks of
                                // the other branch are not applied to it.
                                if (indexIgnoreCase(getAvailableTenors(), date) > -1
                                        && isCcyPairValid(ccyPair, availableCurrencies)) {
                                    valueDateModel.setCcyPair(Ccys8bit.stringToCcyPair(ccyPair));
                                    valueDateModel.setTenor(GuiUtils.stringTenorToInt(date));
                                    rowData.setValueDate(formatter.format(valueDateModel.getDate()));
                                    // The leap-day test runs on the converted string; an error
                                    // there ends this column.
                                    if (isValueDateLenient(rowData.getValueDate(), errorsDescriptions)) {
                                        continue;
                                    }

                                } else {
                                    Date currentDate = null;
                                    try {
                                        // The leap-day test runs before parsing. A yyyyMMdd string
                                        // has no hyphen, so the split yields one part and reading
                                        // the year throws; the catch below then takes the fallback
                                        // path. A non-numeric year part ends up there as well.
                                        if (isValueDateLenient(rowData.getValueDate(), errorsDescriptions)) {
                                            continue;
                                        }
                                        currentDate = formatter.parse(date);
                                        rowData.setValueDate(formatter.format(currentDate));
                                    } catch (Exception ex) {
                                        try {
                                            // Accept the date in yyyyMMdd format
                                            currentDate = convertStringToDate(date, YEAR_MONTH_DATE_STRING);
                                            rowData.setValueDate(formatter.format(currentDate));
                                        } catch (Exception e) {
                                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                                    "Invalid Value Date", ResultsRepository.M_CODE_VALUE_DATE_ERROR, "Invalid Value date",
                                                    ResultsRepository.m_CODE_INVALID_VALDATE, "valueDate");
                                            errorsDescriptions.add(errorDescription);
                                            continue;
                                        }
                                    }
                                    String baseCcy = "";
                                    String termsCcy = "";
                                    // The pair is re-validated before the substrings are taken, so
                                    // a malformed pair cannot make them fail.
                                    if (rowData != null && rowData.getCcyPair() != null
                                            && rowData.getCcyPair().length() != 0 && isCcyPairValid(rowData.getCcyPair(), availableCurrencies)) {
                                        ccyPair = rowData.getCcyPair();
                                        baseCcy = ccyPair.substring(0, 3);
                                        termsCcy = ccyPair.substring(4);
                                        //Base CCY = value date < trade date
                                        if (isValueDateForBaseCcyIsAPriorToTradeDate(termsCcy, currentDate, rowData)) {
                                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                                    "Invalid Value Date", ResultsRepository.M_CODE_VALUE_DATE_ERROR,
                                                    "Value Date for Base CCY is prior to Trade Date",
                                                    ResultsRepository.m_CODE_BASE_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "valueDate");
                                            errorsDescriptions.add(errorDescription);
                                        }
                                        //		 check Terms CCY = value date < trade date
                                        if (isValueDateForTermsCcyIsAPriorToTradeDate(baseCcy, currentDate, rowData)) {
                                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                                    "Invalid Value Date", ResultsRepository.M_CODE_VALUE_DATE_ERROR,
                                                    "Value Date for Terms CCY is prior to Trade Date",
                                                    ResultsRepository.m_CODE_TERMS_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "valueDate");
                                            errorsDescriptions.add(errorDescription);

                                        }
                                        // When isAppleUser is true and udf00 holds a date, the
                                        // value date must equal the default spot date computed
                                        // from that date for the pair. An unparsable udf00 yields
                                        // no spot date and therefore no error.
                                        if( QtRefPrefDataUtils.isAppleUser() && rowData.getUdf00().length() != 0) {
                                            String fromDate = rowData.getUdf00();
                                            Date defaultSpotDate = getDefaultSpotDateFromDate(fromDate, ccyPair);
                                            if (defaultSpotDate != null && !QTUtils.isEqualDate(currentDate, defaultSpotDate)) {
                                                ServerErrorDescription errorDescription = getServerErrorDescription(
                                                        "Invalid Value Date", ResultsRepository.M_CODE_VALUE_DATE_ERROR,
                                                        "Invalid Value date", ResultsRepository.m_CODE_INVALID_VALDATE,
                                                        "valueDate");
                                                errorsDescriptions.add(errorDescription);
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    }
                    /**
                     * Validate NDF Fixing Date
                     */
                    if (modelIndex == 44 && mode != 2) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "ndfFixDate");
                            continue;
                        } else {

                            // Rule 1 : Doesn't allow empty field if it is mandatory
                            if (columnData.isMandatory() && rowData.getNdfFixDate().trim().length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid NDF Fixing Date",
                                        ResultsRepository.M_CODE_NDF_FIXING_DATE_ERROR, "All mandatory fields must be filled.",
                                        ResultsRepository.m_CODE_NULL_FIELD, "ndfFixDate");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            }

                            // Rule 2 : Allows empty field if it is not mandatory
                            String date = rowData.getNdfFixDate();
                            if (date.trim().length() == 0) {
                                continue;
                            }

                            String ccyPair = rowData.getCcyPair();
                            // Rule 3: Currency Pair should be valid and no error reported
                            // for this column yet
                            if (!isCcyPairValid(ccyPair, availableCurrencies) || !isValidFromServerErrorDescriptions(errorsDescriptions, "ndfFixDate")) {
                                continue;
                            }

                            Date currentFixingDate = null;
                            try {
                                // reject 29-Feb in a non-leap year
                                if (isValueDateLenient(date, errorsDescriptions)) {
                                    continue;
                                }
                                currentFixingDate = formatter.parse(date);
                                rowData.setNdfFixDate(formatter.format(currentFixingDate));
                            } catch (Exception ex) {
                                try {
                                    // Accept the date in yyyyMMdd format
                                    currentFixingDate = convertStringToDate(date, YEAR_MONTH_DATE_STRING);
                                    rowData.setNdfFixDate(formatter.format(currentFixingDate));
                                } catch (Exception e) {
                                    ServerErrorDescription errorDescription = getServerErrorDescription(
                                            "Invalid NDF Fixing Date", ResultsRepository.M_CODE_NDF_FIXING_DATE_ERROR, "Invalid NDF Fixing Date",
                                            ResultsRepository.M_CODE_NDF_FIXING_DATE_ERROR, "ndfFixDate");
                                    errorsDescriptions.add(errorDescription);
                                    continue;
                                }
                            }

                            // check NDF Fixing Date <= Value Date and not before today
                            if (!isNdfFixingDateIsPriorValueDate(currentFixingDate, rowData)
                                    || isNdfFixingDatePriorToToday(currentFixingDate, ccyPair)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid NDF Fixing Date",
                                        ResultsRepository.M_CODE_NDF_FIXING_DATE_ERROR, "Invalid NDF Fixing Date",
                                        ResultsRepository.M_CODE_NDF_FIXING_DATE_ERROR, "ndfFixDate");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }

                    /**
                     * Validate Account
                     */
                    if (modelIndex == 4) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "account");
                            // A server-flagged account also marks the account invalid, so bank
                            // columns checked later in this row skip their mapping checks.
                            isAccountNotValid = true;
                            continue;
                        } else {
                            String strippedAccount = rowData.getStrippedAccount();
                            if (columnData.isMandatory() && strippedAccount.length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Account",
                                        ResultsRepository.M_CODE_ACCOUNT_ERROR, "All mandatory fields must be filled.",
                                        ResultsRepository.m_CODE_NULL_FIELD, "account");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            } else if (isAccountNotValid) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Account",
                                        ResultsRepository.M_CODE_ACCOUNT_ERROR, "User Account Mapping not valid",
                                        ResultsRepository.m_CODE_ACCOUNT_NOT_MAPPED_TO_USER, "account");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }
                    /**
                     * Validate the BuySell
                     */
                    if (modelIndex == 5) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "buySel");
                            continue;
                        } else {
                            String buySell = rowData.getBuySell();
                            // In mode 2 the buy/sell check is skipped for the row when no row in
                            // the whole list has a side. isIgnoreValidationBuySell casts every
                            // element to DetailData.
                            if (mode == 2 && isIgnoreValidationBuySell(data)) {
                                continue;
                            }
                            if (columnData.isMandatory() && buySell.length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid BuySell",
                                        ResultsRepository.M_CODE_BUYSELL_ERROR, "All mandatory fields must be filled.",
                                        ResultsRepository.m_CODE_NULL_FIELD, "buySel");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            } else if (indexIgnoreCase(availBuySells, buySell) < 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid BuySell",
                                        ResultsRepository.M_CODE_BUYSELL_ERROR, "Invalid BuySell", ResultsRepository.M_CODE_BUYSELL_ERROR,
                                        "buySel");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }
                    /**
                     * Validate the Dealt Ccy
                     */
                    if (modelIndex == 6 && mode != 2) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "dealtCcy");
                            continue;
                        } else {
                            String dealtCcy = rowData.getDealtCcy();
                            if (columnData.isMandatory() && dealtCcy.length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Dealt CCY",
                                        ResultsRepository.M_CODE_DEALT_CCY_ERROR, "All mandatory fields must be filled.",
                                        ResultsRepository.m_CODE_NULL_FIELD, "dealtCcy");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            }
                            // The dealt currency must be an available currency and one of the two
                            // legs: for EUR.USD only EUR or USD pass.
                            String[] availCurrencies = getAvailableCurrencies();
                            if (indexOf(availCurrencies, dealtCcy) < 0
                                    || !isDealtCcyValid(rowData.getCcyPair(), dealtCcy)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Dealt CCY",
                                        ResultsRepository.M_CODE_DEALT_CCY_ERROR, "Invalid Dealt CCY",
                                        ResultsRepository.M_CODE_DEALT_CCY_ERROR, "dealtCcy");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }
                    /**
                     * Validate the Amount
                     */
                    if (modelIndex == 7) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "amount");
                            continue;
                        } else {
                            String amount = rowData.getAmountAsOriginalString();
                            // An empty amount is always an error, whether or not the column is
                            // mandatory.
                            if (amount.length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription(
                                        "All mandatory fields must be filled.", ResultsRepository.m_CODE_NULL_FIELD,
                                        "All mandatory fields must be filled.", ResultsRepository.m_CODE_NULL_FIELD, "amount");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            }
                            // isAmountValid rejects letters, minus signs and zero. A dealt
                            // currency outside the available set lets the amount pass here.
                            if (!isAmountValid(amount, rowData, availableCurrencies)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Amount",
                                        ResultsRepository.M_CODE_AMOUNT_ERROR, "Field is not numeric.",
                                        ResultsRepository.M_CODE_AMOUNT_ERROR, "amount");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }

                    /**
                     * Validate bank
                     */
                    if (isBankColumn(modelIndex) && rowData.isExternalAccount()) {
                        // Bank columns 8 to 17 are checked only for external accounts, and not at
                        // all once the account has failed.
                        String bank = getProviderName(modelIndex, rowData);
                        if (isAccountNotValid) {
                            continue;
                        }
                        // A blank provider passes. A provider not mapped to the account fails, and
                        // continue skips the duplicate test for that slot.
                        if (!isBankValid(bank, rowData, providersByAccount)) {
                            ServerErrorDescription errorDescription = getServerErrorDescription("Account Mapping not valid",
                                    ResultsRepository.M_CODE_ACCOUNT_NOT_MAPPED, "Provider Account Mapping not valid",
                                    ResultsRepository.m_CODE_ACCOUNT_NOT_MAPPED_TO_PROVIDER, tokens[column]);
                            errorsDescriptions.add(errorDescription);
                            continue;
                        }
                        // isDublicateProvider counts this provider across all ten slots, itself
                        // included, so two or more hits mean a repeat. Each repeated slot reports
                        // its own error.
                        if (bank.length() != 0 && isDublicateProvider(bank, rowData)) {
                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                    "A requirement contains duplicate providers, please correct.",
                                    ResultsRepository.m_CODE_REQUIREMENT_CONTAINS_DUPLICATE_PROVIDERS,
                                    "A requirement contains duplicate providers, please correct.",
                                    ResultsRepository.m_CODE_REQUIREMENT_CONTAINS_DUPLICATE_PROVIDERS, tokens[column]);
                            errorsDescriptions.add(errorDescription);
                            continue;
                        }
                    }
                    /**
                     * Validate regVenue
                     */
                    if (modelIndex == 75 && !rowData.isInternalAccount() && mode != 2) {
                        boolean isValid = true;
                        // Under MiFID the venue must be in the handler's list. Without MiFID it
                        // must be a non-blank member of the multi-allocation venues when SEF or
                        // clearing is required, and empty when it is not.
                        if (isGlobalMIFIDEnabled) {
                            isValid = isRegVenueValid(rowData);
                        } else {

                            String regVenue = rowData.getRegVenue();
                            if (regValidationHandler.requiresSEFOrClearing(rowData.getNdfFixDate(), false, entity)) {
                                List<String> possibleVenues = regValidationHandler.getAllPossibleVenuesForMultiAlloc();
                                isValid = possibleVenues != null && !regVenue.equals(GUIRegVenue.BLANK.getName()) && regValidationHandler.getAllPossibleVenuesForMultiAlloc().contains(regVenue);
                            } else {
                                isValid = regVenue.isEmpty();
                            }
                        }

                        if (!isValid) {
                            ServerErrorDescription errorDescription = getServerErrorDescription("Liq. Venue is not valid",
                                    ResultsRepository.m_CODE_SEF_VENUE_IS_NOT_VALID,
                                    "Liq. Venue is not valid", ResultsRepository.m_CODE_SEF_VENUE_IS_NOT_VALID, tokens[column]);
                            errorsDescriptions.add(errorDescription);
                        }
                    }
                    /**
                     * Validate sefCtiCode
                     */
                    if (modelIndex == 76 && !rowData.isInternalAccount() && mode != 2) {
                        String regVenue = rowData.getRegVenue();
                        String ctiCode = rowData.getSefCtiCode();
                        boolean isValid = true;
                        // The capacity rule depends on the venue: SEF needs one of the handler's
                        // CTI codes, MTF needs a non-empty GuiMTFTradeCapacity name, and any other
                        // venue needs an empty value.
                        GUIRegVenue guiRegVenue = GUIRegVenue.getRegVenue(regVenue);
                        switch (guiRegVenue) {
                            case SEF:
                                String[] ctiCodes = regValidationHandler.getPossibleCtiCodes(GUIRegVenue.getRegVenue(regVenue), "");
                                isValid = isFieldvalid(ctiCodes, ctiCode);
                                break;
                            case MTF:
                                isValid = (!ctiCode.isEmpty() && GuiMTFTradeCapacity.names().contains(ctiCode));
                                break;
                            default:
                                isValid = ctiCode.isEmpty();
                        }
                        if (!isValid) {
                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                    ResultsRepository.m_MSG_ROLE_MUST_BE_SPECIFIED,
                                    ResultsRepository.m_CODE_ROLE_MUST_BE_SPECIFIED,
                                    ResultsRepository.m_MSG_ROLE_MUST_BE_SPECIFIED,
                                    ResultsRepository.m_CODE_ROLE_MUST_BE_SPECIFIED, "Capacity");

                            errorsDescriptions.add(errorDescription);
                        }
                    }

                    // Non-price-forming flag: on MTF rows it must be one of the yes/no options
                    // without blank, and elsewhere it must be empty. Unlike the venue and capacity
                    // checks, this runs in every mode.
                    if (modelIndex == 78 && !rowData.isInternalAccount()) {
                        boolean isValid = true;
                        String npft = rowData.getNonPriceFormingTrade();
                        isValid = rowData.isMTFRegVenue() ? isFieldvalid(TicketModel.YES_NO_OPTIONS_NO_BLANK, npft)
                                : npft.isEmpty();
                        if (!isValid) {
                            ServerErrorDescription errorDescription = getServerErrorDescription("NPFT is not valid",
                                    ResultsRepository.m_CODE_NPFT_IS_NOT_VALID,
                                    "NPFT is not valid", ResultsRepository.m_CODE_NPFT_IS_NOT_VALID, tokens[column]);
                            errorsDescriptions.add(errorDescription);
                        }
                    }
                    // Sec Fin flag from getSecurityConversion. On MTF rows it must be empty for
                    // NDF or multi-leg rows and a non-blank yes/no option otherwise. Off MTF, NDF
                    // rows need it empty, and other rows accept any entry of YES_NO_OPTIONS.
                    if (modelIndex == 77 && !rowData.isInternalAccount()) {
                        boolean isValid = true;
                        String secFinTrade = rowData.getSecurityConversion();
                        boolean isNdf = !rowData.getNdfFixDate().isEmpty();
                        if (rowData.isMTFRegVenue()) {
                            // The conditional binds after the OR, so either NDF or multi-leg
                            // selects the empty-value rule.
                            isValid = isNdf || rowData.isMultiLeg() ? secFinTrade.isEmpty()
                                    : isFieldvalid(TicketModel.YES_NO_OPTIONS_NO_BLANK, secFinTrade);
                        } else {
                            isValid = isNdf ? secFinTrade.isEmpty() : indexOf(TicketModel.YES_NO_OPTIONS, secFinTrade) >= 0;
                        }

                        if (!isValid) {
                            ServerErrorDescription errorDescription = getServerErrorDescription("Sec Fin is not valid",
                                    ResultsRepository.m_CODE_SEC_FIN_TRADE_IS_NOT_VALID,
                                    "Sec Fin is not valid", ResultsRepository.m_CODE_SEC_FIN_TRADE_IS_NOT_VALID, tokens[column]);
                            errorsDescriptions.add(errorDescription);
                        }
                    }

                    /**
                     * Validate MT304 Field
                     */
                    if (modelIndex == 26) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "mt304");
                            continue;
                        } else {
                            String mt304 = rowData.getMt304();
                            if (columnData.isMandatory() && mt304.length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "mt304");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            }
                            String[] availMT304s = { "ASET", "AFWD" };
                            // A non-mandatory MT304 may be blank, but a filled value must be ASET
                            // or AFWD after trimming.
                            if (mt304.length() > 0 && indexOf(availMT304s, mt304) < 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "mt304");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }


                    /**
                     * Validate SSI Field
                     */
                    if (modelIndex == 27) {
                        if (valueIsInvalid && mode == 0) {
                            processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, "ssiFlag");
                            continue;
                        } else {
                            String ssiFlag = rowData.getSsiFlag();
                            if (columnData.isMandatory() && ssiFlag.length() == 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "ssiFlag");
                                errorsDescriptions.add(errorDescription);
                                continue;
                            }
                            String[] availSsiFlags = { "Y", "N" };
                            // The SSI flag follows the same pattern: blank is allowed when the
                            // column is optional, and otherwise the value must be Y or N.
                            if (ssiFlag.length() > 0 && indexOf(availSsiFlags, ssiFlag) < 0) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "ssiFlag");
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }
                    /**
                     * Validate Source ID
                     */
                    if (modelIndex == 29) {
                        String id = rowData.getSourceID();
                        // Source ID and remarks have only length limits, with the same
                        // one-character allowance as isLengthValid.
                        if (!isLengthValid(id, OmsTextField.SOURCE_ID_SIZE)) {
                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                    "Source ID exceeds the max size.",
                                    ResultsRepository.m_CODE_SOURCE_ID_EXCEEDS_MAX_SIZE, "Source ID exceeds the max size.",
                                    ResultsRepository.m_CODE_SOURCE_ID_EXCEEDS_MAX_SIZE, "sourceID");
                            errorsDescriptions.add(errorDescription);
                        }
                    }
                    /**
                     * Validate Remarks
                     */
                    if (modelIndex == 28) {
                        String remarks = rowData.getRemarks();
                        if (!isLengthValid(remarks, OmsTextField.REMARKS_SIZE)) {
                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                    "Remarks exceeds the max size.", ResultsRepository.m_CODE_REMARS_EXCEEDS_MAX_SIZE,
                                    "Remarks exceeds the max size.", ResultsRepository.m_CODE_REMARS_EXCEEDS_MAX_SIZE, "remarks");
                            errorsDescriptions.add(errorDescription);
                        }
                    }
                    /**
                     * Validate NDF Settlement Currency
                     */
                    if (modelIndex == 79) {
                        String ndfSettleCcy = rowData.getNdfSettleCcy();
                        List<String> settlementCcys = QtRefPrefDataUtils.getNdfSettlementCurrencies();
                        // With a fixing date the settlement currency must be in the NDF settlement
                        // list; without one it must not be. For example, a non-NDF row whose
                        // settlement currency is in the list fails, and an empty one passes as
                        // long as the list holds no blank entry.
                        String ndfFixingDate = ( rowData.getNdfFixDate() == null ) ? "" : rowData.getNdfFixDate();
                        //If fixingDate present ndfSettleCcy must be one of the settlement currencies
                        int index = indexOf(settlementCcys, ndfSettleCcy);
                        if( (!ndfFixingDate.isEmpty() && index < 0) || (ndfFixingDate.isEmpty() && index >= 0)){
                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                    "NDF Settlement Currency is not valid", ResultsRepository.m_CODE_NDF_SETTLE_CCY_IS_NOT_VALID,
                                    "NDF Settlement Currency is not valid", ResultsRepository.m_CODE_NDF_SETTLE_CCY_IS_NOT_VALID, "settleInCcy");
                            errorsDescriptions.add(errorDescription);
                        }
                    }
                    /**
                     * Validate  IDM Name
                     */
                    if (modelIndex == 80) {
                        // The IDM name rule runs here for every row and in every mode, unlike the
                        // MTF-only check in the trading pass. A null name is tested as empty.
                        String idmName = ( rowData.getIdmName() == null ) ? "" : rowData.getIdmName();
                        boolean isValid = IdmNameUtils.isIdmNameValid(rowData.getRegVenue()
                                , idmName, rowData.getSefCtiCode(),entity);
                        if (!isValid) {
                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                    ResultsRepository.m_MSG_IDM_NAME_IS_NOT_VALID,
                                    ResultsRepository.m_CODE_IDM_NAME_IS_NOT_VALID,
                                    ResultsRepository.m_MSG_IDM_NAME_IS_NOT_VALID,
                                    ResultsRepository.m_CODE_IDM_NAME_IS_NOT_VALID, "idmName");
                            errorsDescriptions.add(errorDescription);
                        }
                    }
                    /**
                     * Report server errors of invalid UDF values
                     */
                    switch (modelIndex) {
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                        case 72:
                            if (orderValueID.isUdf()) {
                                if (valueIsInvalid && mode == 0) {
                                    int udfAdminIndex = orderValueID.getUdfAdminIndex();
                                    String udfColumnName = "udf" + udfAdminIndex;
                                    processInvalidAllocation(rowData, serverColumnID, errorsDescriptions, udfColumnName);
                                    continue;
                                }
                            } else {
                                logger.log(Level.SEVERE, "modelIndex =  " + modelIndex + " is not UDF", new Throwable("modelIndex =  " + modelIndex + " is not UDF"));
                            }
                    }

                    /**
                     * Some UDF
                     */
                    if (columnData.isValueUdf()) {
                        int udfAdminIndex = orderValueID.getUdfAdminIndex();
                        String udfStringId = orderValueID.getUdfStringId();
                        String udf = rowData.getUdfValue(udfAdminIndex);
                        // When isAppleUser is true, UDF admin index 4 holds a premium whose sign
                        // must match the side. A failure ends this column before the field
                        // settings are loaded.
                        if (QtRefPrefDataUtils.isAppleUser() && udfAdminIndex == 4 && !isUdf4PremiumAmountValid(rowData.getBuySell(), udf)) {
                            ServerErrorDescription errorDescription = getServerErrorDescription("Premium Amount is not valid",
                                    ResultsRepository.m_CODE_APPLE_PREMIUM_AMOUNT_IS_NOT_VALID,
                                    "Premium Amount is not valid",
                                    ResultsRepository.m_CODE_APPLE_PREMIUM_AMOUNT_IS_NOT_VALID, udfStringId);
                            errorsDescriptions.add(errorDescription);
                            continue;
                        }
                        // Loads this UDF's definition into the shared columnData before the
                        // mandatory test, and before isCheckBoxNotSelected and isUdfValid read it.
                        updateColumnData(udfAdminIndex, udfStringId, entity);
                        // Only mandatory UDFs that are not deal-level are required here; empty
                        // mandatory deal-level UDFs are reported by
                        // validateDealLevelAndMandatoryUDFsForTrading.
                        if (columnData.isMandatory() && isNotDealLevel(columnData)
                                && (udf.trim().length() == 0 || isCheckBoxNotSelected(udf))) {
                            ServerErrorDescription errorDescription = getServerErrorDescription(
                                    "Mandatory allocation level fields must be filled in for trading",
                                    ResultsRepository.m_CODE_NULL_FIELD_MANDATORY_ALLOC,
                                    "Mandatory allocation level fields must be filled in for trading",
                                    ResultsRepository.m_CODE_NULL_FIELD_MANDATORY_ALLOC, udfStringId);
                            errorsDescriptions.add(errorDescription);
                        } else if (udf.trim().length() > 0) {
                            UserDefinedField.FieldType fieldType = columnData.getType();

                            if (!isUdfValidLength(udf, fieldType)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription(
                                        "UDF text field exceeds max length.",
                                        ResultsRepository.m_CODE_FIELD_EXCEEDS_LENGTH, "UDF text field exceeds max length.",
                                        ResultsRepository.m_CODE_FIELD_EXCEEDS_LENGTH, udfStringId);
                                errorsDescriptions.add(errorDescription);
                            } else if (!isUdfValid(udf, fieldType, rowData)) {
                                ServerErrorDescription errorDescription = getServerErrorDescription("Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, "Field is not Valid.",
                                        ResultsRepository.m_CODE_FIELD_IS_NOT_VALID, udfStringId);
                                errorsDescriptions.add(errorDescription);
                            }
                        }
                    }
                }
                if (errorsDescriptions.size() != 0) {
                    actionToDo.setServerErrorDescriptions(errorsDescriptions);
                    actionToDo.setActionCode(actionCode);
                    // The GUI requirement id is the row's table position, the list index plus
                    // selectedRow, so row 2 of a list starting at table row 10 becomes 12.
                    int index = new Integer(row).intValue() + selectedRow;
                    rowData.setGuiRequirementId(new Integer(index).toString());
                    rowData.setNotValidRow(true);
                    dataObject.add(rowData);
                    actionToDo.setDataObjectList(dataObject);
                    actionsToDo.add(actionToDo);
                }
            }
            type = -1; // Reset it at the end of Validation.
            return actionsToDo;
        } finally {
            logger.info("========== Exiting ValidationManager.validateWithEntity("+ entity + ") duration = "+ (System.currentTimeMillis() - start));
        }
    }

    private static boolean isNotDealLevel(ColumnData cData) {
        // Exact, case-sensitive comparison, so a null or differently cased level counts as not
        // deal-level.
        return ! "Deal".equals(cData.getLevel());
    }

    public static boolean isValueDateValidForTrading(List<IRequirement> blotterRequirements) {
        // Returns false as soon as one requirement's value date is past according to OmsDateField.
        // An empty list is valid.
        for (IRequirement blotterRequirement : blotterRequirements) {
            Date valueDate = blotterRequirement.getDate();
            CcyPair ccyPair = blotterRequirement.getCcyPairInstance();
            if (OmsDateField.isPastValueDate(ccyPair, valueDate)) {
                return false;
            }
        }
        return true;
    }


    public static ArrayList validateValueDateForTrading(ArrayList data, String actionCode) {
        // Parses and normalises each requirement's value date, then reports parse failures and
        // past dates on the base or terms side. Every error is also written to the log panel under
        // the customer taken from after the @ in the account.
        ArrayList actionsToDo = new ArrayList();
        // stops at the first element that is not a requirement
        for (int k = 0; k < data.size() && (data.get(k) instanceof IRequirement); k++) {
                IRequirement requirement = (IRequirement) data.get(k);
                ServerData.ActionToDo actionToDo = ServerData.createActionToDo();
                ArrayList dataObject = new ArrayList();
                ArrayList errorsDescriptions = new ArrayList();
                Date currentDate = null;
                try {
                    // A parse failure leaves currentDate null, and the past-date checks still run
                    // with that null date.
                    currentDate = formatter.parse(requirement.getValueDate());
                    requirement.setValueDate(formatter.format(currentDate));
                } catch (Exception ex) {
                    ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Value Date", ResultsRepository.M_CODE_VALUE_DATE_ERROR, "Invalid Value date",
                            ResultsRepository.m_CODE_INVALID_VALDATE, "valueDate");
                    errorsDescriptions.add(errorDescription);


                }
                // The integer currency codes are turned into text to feed the date checks.
                String baseCcy = Ccys8bit.ccyToString(requirement.getBaseCCY());
                String termsCcy = Ccys8bit.ccyToString(requirement.getTermsCCY());
                //Base CCY = value date < trade date
                if (isValueDateForBaseCcyIsAPriorToTradeDate(termsCcy, currentDate, requirement)) {

                    ServerErrorDescription errorDescription = getServerErrorDescription("Value Date for Base CCY is prior to Trade Date",
                            ResultsRepository.m_CODE_BASE_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "Value Date for Base CCY is prior to Trade Date",
                            ResultsRepository.m_CODE_BASE_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "valueDate");
                    errorsDescriptions.add(errorDescription);

                }
                //		 check Terms CCY = value date < trade date
                if (isValueDateForTermsCcyIsAPriorToTradeDate(baseCcy, currentDate, requirement)) {
                    ServerErrorDescription errorDescription = getServerErrorDescription("Value Date for Terms CCY is prior to Trade Date",
                            ResultsRepository.m_CODE_TERMS_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "Value Date for Terms CCY is prior to Trade Date",
                            ResultsRepository.m_CODE_TERMS_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE, "valueDate");
                    errorsDescriptions.add(errorDescription);

                }

                if (errorsDescriptions.size() != 0) {
                    actionToDo.setServerErrorDescriptions(errorsDescriptions);
                    actionToDo.setActionCode(actionCode);
                    dataObject.add(requirement);
                    actionToDo.setDataObjectList(dataObject);
                    actionsToDo.add(actionToDo);
                    for (int i = 0; i < errorsDescriptions.size(); i++) {
                        String msg = ((ServerErrorDescription) errorsDescriptions.get(i)).getDetailedDescription();
                        String customer = ValidationManager.getCustomerFromAccount(requirement.getAccount());
                        LogPanelLogger.logQOmsError(requirement.getCustOrderID(), customer, msg);
                    }
                }
        }
        return actionsToDo;
    }

    public static String getCustomerFromAccount(String account) {
        // Returns the text after the first @, so ACCT@ENTITY gives ENTITY. A null account, or one
        // without @, gives an empty string.
        String customer = "";
        if ((account != null) && (account.indexOf('@') != -1)) {
            int index = account.indexOf('@');
            customer = account.substring(index + 1, account.length());
        }
        return customer;
    }

    public static boolean isDateFieldEmpty(String valueDate) {
        // A value made only of hyphens and spaces, such as "- -", counts as empty.
        return valueDate.replace("-", "").trim().length() == 0;
    }

    /**
     * Creates a validation error description for the given column token.
     */
    public static ServerErrorDescription getServerErrorDescription(String majorMessage, int majorCode, String minorMessage, int minorCode, String token) {
        // Public entry for building an error. The major pair is the general message and code, and
        // the minor pair is the detail.
        return getValidationDescription(majorMessage, majorCode, minorMessage, minorCode, token);
    }

    /**
     * Actually creates the error description object. *
     */
    private static ServerErrorDescription getValidationDescription(String majorMessage, int majorCode, String minorMessage,
                                                                   int minorCode, String token) {
        // The error is flagged as a validation error and bound to exactly one column token, which
        // isValidFromServerErrorDescriptions later matches.
        ServerErrorDescription errorDescription = ServerErrorDescription.getInstance(majorMessage);
        errorDescription.setGeneralErrorCode(majorCode);
        errorDescription.setDetailedDescription(minorMessage);
        errorDescription.setDetailedErrorCode(minorCode);
        errorDescription.setValidationError();
        String[] tokens = new String[]{token};
        errorDescription.setColumnNames(tokens);
        return errorDescription;
    }

    /**
     * Checks if particular column field is valid based on the server error
     * description errorsDescriptions -
     */
    public static boolean isValidFromServerErrorDescriptions(List<ServerErrorDescription> descriptions, String token) {
        // Returns false if any description already names the token, so a column that already has
        // an error can skip further checks.
        for (int i = 0; i < descriptions.size(); i++) {
            ServerErrorDescription errorDescription = descriptions.get(i);
            String[] tokens = errorDescription.getColumnNames();
            for (int k = 0; k < tokens.length; k++) {
                if (tokens[k].equals(token)) {
                    return false;
                }
            }
        }
        return true;
    }


    public static void validateIsFieldEmpty(ImportEditTableModel model, String field, int row, int column) {

        // Marks the cell in error colours with the missing-field message. Column 3 also treats a
        // hyphen-only date as empty, and a blank column 3 value meets both tests and is marked
        // twice with the same attributes.
        if (column == 3 && isDateFieldEmpty(field)) {
            ArrayList descriptions = new ArrayList();
            Integer code = ResultsRepository.m_CODE_NULL_FIELD;
            String errorMessage = ResultsManager.getErrorMessage(code);
            descriptions.add(errorMessage);
            setCellAttribute(model, ImportEditTableConst.errorBackgroundColor, ImportEditTableConst.errorForegroundColor, row, column, descriptions);
        }

        if (field.trim().length() == 0) {
            ArrayList descriptions = new ArrayList();
            Integer code = ResultsRepository.m_CODE_NULL_FIELD;
            String errorMessage = ResultsManager.getErrorMessage(code);
            descriptions.add(errorMessage);
            setCellAttribute(model, ImportEditTableConst.errorBackgroundColor, ImportEditTableConst.errorForegroundColor, row, column, descriptions);
        }
    }

    public static boolean isFieldvalid(String[] avails, String field) {
        // A blank field fails; otherwise a trimmed match in avails decides.
        if (field.trim().length() == 0) {
            return false;
        }
        if (indexOf(avails, field) < 0) {
            return false;
        }
        return true;
    }


    public static boolean isFieldvalid(Set avails, String field) {
        // Set variant: a null or blank field fails, and membership uses the trimmed field exactly,
        // so the set's entries must already be trimmed to match.
        if (field == null) {
            return false;
        }
        String trimmedField = field.trim();
        if (trimmedField.length() == 0) {
            return false;
        }
        return avails.contains(trimmedField);
    }

    public static boolean isLengthValid(String s, int length) {
        // A null string passes. The limit admits one extra character: with length 10, eleven
        // characters pass and twelve fail.
        if (s == null) {
            return true;
        }
        return (s.length() <= length + 1);
    }

    public static boolean isCcyPairValid(String ccyPair) {
        // Without a set, the reference currency array is fetched and searched.
        return isCcyPairValid(ccyPair, null);
    }

    private static boolean isCcyPairValid(final String ccyPair, final Set availableCurrencies) {
        // Shape comes first: exactly seven characters, with the dot at index 3. With a set, both
        // codes must be in it; without one, the reference currency array is searched with trimmed
        // matching.
        String baseCcy = "";
        String termsCcy = "";
        if (ccyPair == null) {
            return false;
        }
        if (ccyPair.length() == 0) {
            return false;
        }
        if ((ccyPair.indexOf('.') != 3) || (ccyPair.length() != 7)) {

            return false;
        }

        baseCcy = ccyPair.substring(0, 3);
        termsCcy = ccyPair.substring(4);

        if (availableCurrencies != null) {
            if (!isFieldvalid(availableCurrencies, baseCcy) || !isFieldvalid(availableCurrencies, termsCcy)) {
                return false;
            }
        } else {
            String[] availCurrencies = getAvailableCurrencies();
            if (!isFieldvalid(availCurrencies, baseCcy) || !isFieldvalid(availCurrencies, termsCcy)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDealtCcyValid(String ccyPair, String dealtCcy) {
        // Applies the same shape test as isCcyPairValid, then the dealt currency must match the
        // base or the terms after trimming.
        String baseCcy = "";
        String termsCcy = "";

        if (ccyPair == null) {
            return false;
        }
        if (ccyPair.length() == 0) {
            return false;
        }
        // The && binds first, but the empty case has already returned and any length other than
        // seven fails on its own, so this matches the shape test in isCcyPairValid.
        if ((ccyPair.length() != 0) && (ccyPair.indexOf('.') != 3) || (ccyPair.length() != 7)) {
            return false;
        }
        baseCcy = ccyPair.substring(0, 3);
        termsCcy = ccyPair.substring(4);

        String[] ccys = {baseCcy, termsCcy};
        if (!isFieldvalid(ccys, dealtCcy)) {
            return false;
        }
        return true;
    }


    public static boolean isValueDateWeekend(Date valueDate, String baseCcy, String termsCcy) {
        // A null date, or no calendar data for it, counts as a weekend. Otherwise the date is a
        // weekend unless it is a weekday for both currencies.
        if (valueDate == null) {
            return true;
        }
        DateMetaData dateMetaData = daysOutCalculator.getNextTradingDay(baseCcy, termsCcy, valueDate);
        if (dateMetaData == null) {
            return true;
        }
        boolean weekDayForBaseCcy = dateMetaData.isOrigDateWeekDayForFirstCcy();
        boolean weekDayForTermsCcy = dateMetaData.isOrigDateWeekDayForSecondCcy();

        if (weekDayForBaseCcy && weekDayForTermsCcy) {
            return false;
        }
        return true;
    }

    //Base CCY = value date < trade date
    public static boolean isValueDateForBaseCcyIsAPriorToTradeDate(String termsCcy, Date currentDate, RowData data) {
        // Base-side past check: the base comes from the row's pair and the terms from the
        // argument, and OmsDateField.isPastValueDate receives them in base, terms order. An empty
        // pair is never past.
        String baseCcy = "";
        String ccyPair = "";
        if (data.getCcyPair().length() != 0) {
            ccyPair = data.getCcyPair();
            baseCcy = ccyPair.substring(0, 3);
            if (OmsDateField.isPastValueDate(baseCcy, termsCcy, currentDate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValueDateForBaseCcyIsAPriorToTradeDate(String termsCcy, Date currentDate, String ccyPair) {
        // Same test, with the pair given as a string.
        String baseCcy = "";
        if (ccyPair.length() != 0) {
            baseCcy = ccyPair.substring(0, 3);
            if (OmsDateField.isPastValueDate(baseCcy, termsCcy, currentDate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValueDateForBaseCcyIsAPriorToTradeDate(String termsCcy, Date currentDate, IRequirement requirement) {

        // Requirement form: a pair instance that is not initialised is never past.
        if (requirement.getCcyPairInstance().isInitialized()) {
            String baseCcy = requirement.getCcyPairInstance().getBase();
            if (OmsDateField.isPastValueDate(baseCcy, termsCcy, currentDate)) {
                return true;
            }
        }
        return false;
    }

    //		 check Terms CCY = value date < trade date
    public static boolean isValueDateForTermsCcyIsAPriorToTradeDate(String baseCcy, Date currentDate, RowData data) {
        // Terms-side check: the currencies are passed terms first, the reverse of the base-side
        // call.
        String termsCcy = "";
        String ccyPair = "";
        if (data.getCcyPair().length() != 0) {
            ccyPair = data.getCcyPair();
            termsCcy = ccyPair.substring(4);
            if (OmsDateField.isPastValueDate(termsCcy, baseCcy, currentDate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValueDateForTermsCcyIsAPriorToTradeDate(String baseCcy, Date currentDate, IRequirement requirement) {

        if (requirement.getCcyPairInstance().isInitialized()) {
            String termsCcy = requirement.getCcyPairInstance().getTerms();
            if (OmsDateField.isPastValueDate(termsCcy, baseCcy, currentDate)) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isOrderPastValueDate(IOrder order) {
        // True when any requirement's value date is before today for its pair.
        List<IRequirement> requirements = order.getRequirementsList();
        for (IRequirement requirement : requirements) {
            final CcyPair ccyPair = requirement.getCcyPairInstance();
            final Date valueDate = requirement.getDate();
            if (isPastValueDate(ccyPair, valueDate)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPastValueDate(CcyPair ccyPair, Date dateToCheck) {
        // A null date is not past. The comparison uses dates only, so any time on today's date is
        // not past.
        if (dateToCheck == null) {
            return false;
        }

        Date today = QTFrontend.getTodaysDateForCurrency(ccyPair.getIntCcyPair());
        return (QTUtils.compareDatesOnly(dateToCheck, today) < 0);

    }

    public static boolean isValueDateLenient(String d, List<ServerErrorDescription> errorsDescriptions) {
        // Splits on hyphens and flags day 29 of feb in a year that GuiUtils.isLeapYear rejects,
        // adding an error under the valueDate token. The third part must be an integer: a string
        // with fewer than three parts, or a non-numeric year, throws instead of returning.
        String[] s = d.split("-");
        int year = new Integer(s[2]).intValue();
        if (s[0].equals("29") && s[1].equalsIgnoreCase("feb") && !GuiUtils.isLeapYear(year)) {
            ServerErrorDescription errorDescription = getServerErrorDescription("Invalid Value Date", ResultsRepository.M_CODE_VALUE_DATE_ERROR, "Invalid Value date",
                    ResultsRepository.m_CODE_INVALID_VALDATE, "valueDate");
            errorsDescriptions.add(errorDescription);
            return true;
        }
        return false;
    }


    private static boolean isNdfFixingDatePriorToToday(Date fixingDate, String ccyPair) {
        // A null date is not before today. The fixing date is zeroed before it is compared with
        // today's date for the pair, so a fixing date of today passes.
        if (fixingDate == null) {
            return false;
        }
        Date todayDate = QTFrontend.getTodaysDateForCurrency(ccyPair);
        return getZeroedTimeDate(fixingDate).getTime() < todayDate.getTime();
    }

    public static Date getZeroedTimeDate(Date date) {
        // Takes the calendar from AbstractGuiFactory.getTradingCalendar and clears hours, minutes,
        // seconds and milliseconds, so two times on the same day become equal dates.
        Calendar calendar = AbstractGuiFactory.getTradingCalendar();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static boolean isNdfFixingDateIsPriorValueDate(Date fixingDate, RowData rowData) {
        // Returns true, meaning acceptable, when there is nothing to compare: a null fixing date,
        // a null row or an unparsable value date. Otherwise the fixing date may equal or precede
        // the value date.
        if (fixingDate == null || rowData == null) {
            return true;
        }
        Date valueDate = null;
        try {
            valueDate = formatter.parse(rowData.getValueDate());
        } catch (Exception ex) {
            logger.info("Value Date is Invalid");
            return true;
        }
        if (valueDate == null && valueDate.toString().length() <= 0) {
            return true;
        }
        return fixingDate.getTime() <= valueDate.getTime();
    }

    private static boolean isAccountNotValid(RowData rowData, String[] availAccounts) {

        // Returns true when the row's account is not among the available accounts after trimming.
        if (rowData.isInvalid()) {
            // Account is considered Valid,
            // because with Rule Base data
            // it can be appeared not external
            // so for the orders that are already on the server
            // Account List is not fully initialized.
            return false;
        }

        String entity = RefPrefDataUtils.getSuperUserEntity();
        if (rowData != null) {
            if (rowData.getIOrder() != null) {
                entity = rowData.getIOrder().getCustomer();
            } else {
                entity = RefPrefDataUtils.userToEntity(getTheValueForAccount(rowData));
            }
        }
        // The available list is rebuilt from the row's entity only when the caller passes null.
        if (availAccounts == null) {
            availAccounts = getAvailableAccounts(entity);
        }
        if (indexOf(availAccounts, rowData.getAccount()) < 0) {
            return true;
        }
        return false;
    }

    public static boolean isAmountValid(String amount, RowData rowData) {
        // Passing null makes the dealt-currency lookup use the reference currency array.
        return isAmountValid(amount, rowData, null);
    }

    public static boolean isAmountValid(String amount, RowData rowData, Set availableCurrencies) {
        // Checks run in this order: a missing dealt currency fails; a dealt currency outside the
        // available set passes; a letter fails; then the amount must be non-empty, free of minus
        // signs, parsable and non-zero. For example 0, -5 and 1m all fail.
        String ccy = rowData.getDealtCcy();
        if (ccy == null) {
            return false;
        }
        if (availableCurrencies != null) {
            if (!availableCurrencies.contains(ccy.trim())) {
                return true;
            }
        } else if (indexOf(getAvailableCurrencies(), ccy) < 0) {
            return true;
        }
        if (hasLetter(amount)) {
            return false;
        }
        int iccy = Ccys8bit.stringToCcy(ccy);
        String strAmount = "";
        BigDecimal bdAmount = null;

        try {
            String cleanedStrAmount = "0.00";
            // A minus sign leaves strAmount empty, which fails below. An unknown currency code
            // (iccy -1) leaves the cleaned text at 0.00, which then fails as zero.
            if (amount != null && amount.trim().length() > 0 && amount.indexOf('-') < 0) {
                if (iccy > -1) {
                    cleanedStrAmount = BigDecimalFactory.clean(amount, false);
                }
                bdAmount = BigDecimalFactory.getBigDecimal(cleanedStrAmount);
                strAmount = GuiUtils.getAmountAsStringForUI(bdAmount, iccy);
            }
            if (strAmount.length() == 0) {
                return false;
            }

            if (bdAmount != null && bdAmount.compareTo(BigDecimal.ZERO) == 0) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean hasLetter(String amount) {
        // Any Unicode letter counts, so suffixes such as K or M make the amount invalid.
        char[] chars = amount.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (Character.isLetter(ch)) {
                return true;
            }

        }
        return false;
    }

    private static boolean isBankValid(String bank, RowData rowData, String[] banks) {

        // Passes when there is no provider list or the provider is blank; otherwise the provider
        // must be in the account's list after trimming.
        if (banks == null) {
            banks = getProvidersByAccount(rowData);
        }
        if (banks == null || bank == null || bank.length() == 0) {
            return true;
        }

        if (indexOf(banks, bank) < 0) {
            return false;
        }
        return true;
    }


    private static boolean isDublicateProvider(String bank, RowData rowData) {
        // Counts the slots equal to bank, its own slot included, so a count of two or more means
        // another slot holds the same provider.
        int count = 0;
        if (bank.equals(rowData.getBank01())) {
            count++;
        }
        if (bank.equals(rowData.getBank02())) {
            count++;
        }
        if (bank.equals(rowData.getBank03())) {
            count++;
        }
        if (bank.equals(rowData.getBank04())) {
            count++;
        }
        if (bank.equals(rowData.getBank05())) {
            count++;
        }
        if (bank.equals(rowData.getBank06())) {
            count++;
        }
        if (bank.equals(rowData.getBank07())) {
            count++;
        }
        if (bank.equals(rowData.getBank08())) {
            count++;
        }
        if (bank.equals(rowData.getBank09())) {
            count++;
        }
        if (bank.equals(rowData.getBank10())) {
            count++;
        }

        if (count < 2) {
            return false;
        }
        return true;
    }

    public static boolean isDuplicateProviders(RowData rowData) {
        // Compares the number of non-empty slots with the number of distinct ones; a difference
        // means a repeat. Blank slots are ignored, so several blank slots are not duplicates.
        Set<String> set = new HashSet<String>();
        int count = 0;
        if (rowData.getBank01().length() != 0) {
            set.add(rowData.getBank01());
            count++;
        }
        if (rowData.getBank02().length() != 0) {
            set.add(rowData.getBank02());
            count++;
        }
        if (rowData.getBank03().length() != 0) {
            set.add(rowData.getBank03());
            count++;
        }
        if (rowData.getBank04().length() != 0) {
            set.add(rowData.getBank04());
            count++;
        }
        if (rowData.getBank05().length() != 0) {
            set.add(rowData.getBank05());
            count++;
        }
        if (rowData.getBank06().length() != 0) {
            set.add(rowData.getBank06());
            count++;
        }
        if (rowData.getBank07().length() != 0) {
            set.add(rowData.getBank07());
            count++;
        }
        if (rowData.getBank08().length() != 0) {
            set.add(rowData.getBank08());
            count++;
        }
        if (rowData.getBank09().length() != 0) {
            set.add(rowData.getBank09());
            count++;
        }
        if (rowData.getBank10().length() != 0) {
            set.add(rowData.getBank10());
            count++;
        }
        if (set.size() != count) {
            return true;
        }
        return false;
    }

    public static boolean isUdfValidLength(String udfField, UserDefinedField.FieldType fieldType) {
        // Only TEXT fields have a length limit here: TEXTFIELD_SIZE plus the one-character
        // allowance of isLengthValid.
        if (fieldType.equals(UserDefinedField.FieldType.TEXT)) {
            if (!isLengthValid(udfField, OmsTextField.TEXTFIELD_SIZE)) {
                return false;
            }
        }
        return true;

    }

    public static boolean isUdfValid(String udfField, UserDefinedField.FieldType fieldType, RowData rowData) {
        // Same rules as the definition-based isUdfValid, but the possible values, decimals, limits
        // and trading-date flag come from the shared columnData, so updateColumnData must first
        // have pointed it at this UDF. Dependent drop-down lists come from the row when
        // isAppleUser is true and the row reports the UDF as dependent. An empty DATE is accepted.
        if (fieldType == null) {
            return true;
        }
        List<String> list = null;
        if (fieldType.equals(UserDefinedField.FieldType.CHECKBOX)) {
            if (!isLengthValid(udfField, OmsTextField.TEXTFIELD_SIZE)) {
                return false;
            }
            list = columnData.getPossibleValues();
        }
        if (fieldType.equals(UserDefinedField.FieldType.DROPDOWN)) {
            list = columnData.getPossibleValues();
            if (QtRefPrefDataUtils.isAppleUser() && columnData.getOrderValueID().isUdf()) {
                int udfIndex = columnData.getOrderValueID().getUdfAdminIndex();
                if (rowData.isUdfPossibleValueListDependent(udfIndex)) {
                    list = rowData.getUdfPossibleValues(udfIndex);
                }
            }
        }
        if (((list != null) && (fieldType.equals(UserDefinedField.FieldType.CHECKBOX))) || (fieldType.equals(UserDefinedField.FieldType.DROPDOWN))) {
            if (indexOf(list, udfField) < 0) {
                return false;
            }
        }
        if (fieldType.equals(UserDefinedField.FieldType.TEXT_FORMATTED)) {
            return isNumberValid(udfField, columnData.getDps(), columnData.getMinValue(), columnData.getMaxValue());
        }
        if (fieldType.equals(UserDefinedField.FieldType.DATE)) {
            if (udfField.trim().length() == 0) {
                return true;
            }
            Date currentDate = null;
            try {
                currentDate = formatter.parse(udfField);
            } catch (Exception ex) {
                return false;
            }
            // For trading-date fields with a pair present, the date must not be a past value date
            // on the base side.
            if ((rowData.getCcyPair().length() > 0) && columnData.isTradingDate() &&
                    isValueDateForBaseCcyIsAPriorToTradeDate(rowData.getCcyPair().substring(4), currentDate, rowData.getCcyPair().substring(0, 3))) {
                return false;
            }
        }
        return true;
    }


    public static boolean isUdfValueDateUdfFormNumberValid(String udfField, ColumnData columndata) {
        // Lighter check that needs no row: any text containing Values after its first character
        // passes, empty formatted or date values pass, formatted numbers go through isNumberValid,
        // and dates must parse.
        UserDefinedField.FieldType fieldType = columndata.getType();
        if (udfField.indexOf("Values") > 0) {
            return true;
        }
        if (fieldType.equals(UserDefinedField.FieldType.TEXT_FORMATTED)) {
            if (udfField.length() == 0) {
                return true;
            }
            return isNumberValid(udfField, columndata.getDps(), columndata.getMinValue(), columndata.getMaxValue());
        }
        if (fieldType.equals(UserDefinedField.FieldType.DATE)) {
            if (udfField.length() == 0) {
                return true;
            }
            Date currentDate = null;
            try {
                currentDate = formatter.parse(udfField);
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUdf4PremiumAmountValid(String buySell, String udf4) {
        // Sign rule for the premium UDF: an empty value passes, a sell (S) must not contain a
        // minus, a buy (B) must contain one, and any other side passes. So side B with 500 fails
        // and side B with -500 passes.
        if (udf4.length() == 0) {
            return true;
        }
        int ind = udf4.indexOf("-");

        if (buySell.equalsIgnoreCase("S")) {
            if (ind > -1) {
                return false;
            }
        } else if (buySell.equalsIgnoreCase("B")) {
            if (ind < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns String array for all available accounts. *
     */
    public static String[] getAvailableAccounts(String entity) {
        // Expects RefPrefDataUtils to return an ArrayList of Account; the account names keep the
        // list order.
        ArrayList list = (ArrayList) RefPrefDataUtils.getAvailableAccounts(entity);
        String[] availAccounts = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            availAccounts[i] = ((Account) list.get(i)).getAccount();
        }
        return availAccounts;
    }

    /**
     * Returns String array for all available bank list. *
     */
    public static String[] getAvailableProviders(String entity) {
        return RefPrefDataUtils.getAvailableProviders(entity);
    }

    /**
     * Returns String array for all available currencies list. *
     */
    public static String[] getAvailableCurrencies() {
        return RefPrefDataUtils.getAvailableCurrencies();
    }

    /**
     * Returns String array for all available tenors *
     */
   public static String[] getAvailableTenors() {
        return RefPrefDataUtils.getTenors();
    }

    public static String[] getProvidersByAccount(RowData rowData) {
        // Returns null for a blank stripped account. The entity comes from the row's order or its
        // account, and the customer name is appended to the account when it is not already part of
        // it. The mapped provider ids are then turned into names through
        // GuiUtils.providersRegister.
        String strippedAccount = rowData.getStrippedAccount();
        if (strippedAccount.length() == 0) {
            return null;
        }
        String account = rowData.getAccount();
        String entity = RefPrefDataUtils.getSuperUserEntity();
        if (rowData.getIOrder() != null) {
            entity = rowData.getIOrder().getCustomer();
        } else {
            entity = RefPrefDataUtils.userToEntity(getTheValueForAccount(rowData));
        }
        String customerName = RefPrefDataUtils.getCustomer(entity);
        if (account.indexOf(customerName) < 0) {
            account = account + customerName;
        }
        Set set = RefPrefDataUtils.getProviderIDsByAccount(account, entity);
        Object[] obj = set.toArray();
        String[] banks = new String[obj.length];
        for (int i = 0; i < obj.length; i++) {
            String bank = GuiUtils.providersRegister.get(new Integer(obj[i].toString()));
            banks[i] = bank;
        }

        return banks;
    }

    /**
     * Returns all providers which are mapped to all the accounts.
     */
    public static final String[] getProvidersCommonToAllAccounts(SummaryData summaryData) {
        // Intersects the provider sets of every distinct external account on the order. For
        // example {1,2,3}, {2,3} and {3,4} leave {3}, which is then turned into provider names. An
        // order with no requirements gives null.
        BlotterOrder order = (BlotterOrder) summaryData.getCObject();
        List<IRequirement> requirements = order.getRequirementsList();
        List<String> accounts = new ArrayList<String>();
        String entity = order.getCustomer();
        // A blank order customer falls back to the entity of the first requirement's external
        // account.
        if (((entity == null) || (entity.trim().length() == 0)) && (requirements != null) && (requirements.size() > 0)) {
            String account = requirements.get(0).getExternalAccount();
            entity = RefPrefDataUtils.userToEntity(account);
        }
        for (int i = 0; i < requirements.size(); i++) {
            String account = requirements.get(i).getExternalAccount();
            if (!accounts.contains(account)) {
                accounts.add(account);
            }
        }
        List<Set> sets = new ArrayList<Set>();
        for (int k = 0; k < accounts.size(); k++) {
            Set setOfProvidersMappedToAccount = RefPrefDataUtils.getProviderIDsByAccount(accounts.get(k).toString(), entity);
            sets.add(setOfProvidersMappedToAccount);
        }
        if (sets.size() > 0) {
            Set setOfProvidersCommonToAllAccounts = sets.get(0);
            for (int j = 0; j < sets.size(); j++) {
                if ((j + 1) < sets.size()) {
                    // retainAll works in place on the first account's set, so after the loop it
                    // holds only the ids present in every set.
                    setOfProvidersCommonToAllAccounts.retainAll(sets.get(j + 1));
                }
            }
            Object[] obj = setOfProvidersCommonToAllAccounts.toArray();
            String[] banks = new String[obj.length];
            for (int i = 0; i < obj.length; i++) {
                String bank = GuiUtils.providersRegister.get(new Integer(obj[i].toString()));
                banks[i] = bank;
            }
            return banks;
        } else {
            return null;
        }
    }

    public static void setCellAttribute(ImportEditTableModel model, Color background, Color foreground, int row, int column, ArrayList descriptions) {
        // Cell attributes are stored per view column, so the model column is converted first; once
        // the user moves columns the two indexes differ.
        int viewIndex = model.getTable().convertColumnIndexToView(column);
        DefaultCellAttribute cellAttribute = model.getCellAttribute();
        cellAttribute.setBackground(background, row, viewIndex);
        cellAttribute.setForeground(foreground, row, viewIndex);
        cellAttribute.setServerErrorDescription(descriptions, row, viewIndex);
    }

    public static void clearCellAttribute(ImportEditTableModel model, int row, int column) {
        // Resets the colours and error text of one cell, using the same model-to-view conversion
        // as setCellAttribute.
        DefaultCellAttribute cellAttribute = model.getCellAttribute();
        int viewIndex = model.getTable().convertColumnIndexToView(column);
        cellAttribute.setBackground(null, row, viewIndex);
        cellAttribute.setForeground(null, row, viewIndex);
        cellAttribute.setServerErrorDescription(row, viewIndex);
    }

    /**
     * Return the index of element  s in array data
     * If string array data contains element with same name as s
     * but with spaces at the end or before -
     * then it is considered as if they are the same and index of
     * element from the array data is returned.
     */
    public static int indexOf(String[] data, String s) {
        // s must not be null. A null element ends the search with -1, so entries after it are
        // never found.
        if (data == null) {
            return -1;
        }

        String trimmedS = s.trim();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                return -1;
            }
            if (data[i].trim().equals(trimmedS)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexIgnoreCase(String[] data, String s) {
        // Same contract as indexOf, with the comparison ignoring case.
        if (data == null) {
            return -1;
        }
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                return -1;
            }
            if (data[i].trim().equalsIgnoreCase(s.trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return the index of element  s in array data
     * If string array data contains element with same name as s
     * but with spaces at the end or before -
     * then it is considered as if they are the same and index of
     * element from the array data is returned.
     */
    public static int indexOf(List<String> list, String s) {
        // List variant with the same trimming and the same stop at the first null element.
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                return -1;
            }
            if (list.get(i).trim().equals(s.trim())) {
                return i;
            }
        }
        return -1;
    }

    public static void updateColumnData(int n, String udfStringId, String entity) {
        // Points the shared columnData at the repository entry for udfStringId. When the entity
        // defines field n, it also copies the mandatory flag, type and level plus type-specific
        // settings: drop-down values, the fixed Selected/Unselected pair for checkboxes, limits
        // and decimals for formatted numbers, and the trading-date flag for dates. With n out of
        // range only the pointer changes.
        UserDefinedField[] userDefinedFields = RefPrefDataUtils.getUserDefinedFields(entity);
        columnData = ImportEditColumnRepository.getInstance().get(udfStringId);
        if (userDefinedFields.length > n) {
            columnData.setIsMandatory(userDefinedFields[n].isMandatory());
            columnData.setFieldType(userDefinedFields[n].getFieldType());
            columnData.setLevel(userDefinedFields[n].getLevel());
            if (userDefinedFields[n].getFieldType().equals(UserDefinedField.FieldType.DROPDOWN)) {
                columnData.setPossibleValues((ArrayList) userDefinedFields[n].getPossibleValues());
            }
            if (userDefinedFields[n].getFieldType().equals(UserDefinedField.FieldType.CHECKBOX)) {
                ArrayList list = new ArrayList();
                list.add("Selected");
                list.add("Unselected");
                columnData.setPossibleValues(list);
            }
            if (userDefinedFields[n].getFieldType().equals(UserDefinedField.FieldType.TEXT_FORMATTED)) {
                columnData.setMinValue(userDefinedFields[n].getMinValue());
                columnData.setMaxValue(userDefinedFields[n].getMaxValue());
                columnData.setDps(userDefinedFields[n].getDps());
                columnData.setIsGroupSeparator(userDefinedFields[n].isGroupSeparator());
            }
            if (userDefinedFields[n].getFieldType().equals(UserDefinedField.FieldType.DATE)) {
                columnData.setIsTradingDate(userDefinedFields[n].isTradingDate());
            }

            TooltipRepository tooltipRepo = TradingTooltipConst.getTooltipRepository(IdTradingPlugin.TRADING);
            // A missing tooltip repository skips only the tooltip step; the field settings above
            // are already copied.
            if (tooltipRepo == null) {
                return;
            }

            // The tooltip key depends on the mandatory flag and on whether the level is Deal,
            // giving four possible texts.
            if (columnData.isMandatory()) {
                if (columnData.getLevel().equals("Deal")) {
                    columnData.setColumnTooltip(tooltipRepo.getString("BlotterMandatoryDeal"));
                } else {
                    columnData.setColumnTooltip(tooltipRepo.getString("BlotterMandatoryAlloc"));
                }
            } else {
                if (columnData.getLevel().equals("Deal")) {
                    columnData.setColumnTooltip(tooltipRepo.getString("BlotterNonMandatoryDeal"));
                } else {
                    columnData.setColumnTooltip(tooltipRepo.getString("BlotterNonMandatoryAlloc"));
                }
            }
        }
    }

    private static boolean isCheckBoxNotSelected(String udf) {

        // Reads the type from the shared columnData, so it must be called after updateColumnData
        // for the same UDF.
        boolean notSelected = false;
        UserDefinedField.FieldType type = columnData.getType();
        if (!type.equals(UserDefinedField.FieldType.CHECKBOX)) {
            return notSelected;
        }
        if (udf.equals("Unselected")) {
            notSelected = true;
        }
        return notSelected;

    }

    public static boolean isIgnoreValidationBuySell(List list) {
        // True only when no element has a side; every element must be a DetailData.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            final DetailData data = (DetailData) list.get(i);
            if (data.getBuySell().length() != 0) {
                count++;
            }
        }
        return count == 0;
    }


    private static void traceUnmapped(String arg_sMsg) {
    }

    /**
     * Return true if there are unmapped accounts in the requirement and false otherwise.
     *
     * @param arg_oReq             the IRequirement to inspect for unmapped accounts.
     * @param arg_saAvailAccounts- accounts available to the user.
     * @return true if there are unmapped accounts in the requirement and false otherwise.
     */
    public static boolean hasUnmappedAccount(IRequirement arg_oReq, String[] arg_saAvailAccounts) {
        // Any non-null description from checkUnmappedAccount, including the NOTHING-AVAIL case,
        // counts as unmapped.
        String sUnmappedAccount = checkUnmappedAccount(arg_oReq, arg_saAvailAccounts);
        return (sUnmappedAccount != null);
    }


    /**
     * Given a IRequirement and the accounts available to the user -
     * Method returns a description of any unmapped "external" accounts in the requirement.
     * Returns null if has not unmapped accounts.
     * ALL these conditions will cause an account to be treated as unmapped:
     * - Account of the IRequirement is not equal to the account in array of available accounts.
     * - Account of the IRequirement when stripped (if there is "internal" separator '@') IS NOT equal
     * to the stripped account in array of available accounts.
     * <p/>
     * For example: IRequirement has account "ACCT@ENTITY" and there are no available accounts.
     * Then it will be unmapped since the IRequirement is external account and it is
     * different then ALL of the accounts -
     * no accounts to compare with.
     *
     * @param arg_oReq             the IRequirement to inspect for unmapped accounts.
     * @param arg_saAvailAccounts- accounts available to the user.
     * @return a unmapped account description if has unmapped account, null otherwise.
     */
    public static String checkUnmappedAccount(IRequirement arg_oReq, String[] arg_saAvailAccounts) {
        traceUnmapped("---------------VM------>> checkUnmappedAccount() for IRequirement...");
        // A null requirement, or a null or blank account, counts as mapped and returns null.
        if (arg_oReq == null) {
            traceUnmapped("---VM---> arg_oReq == null");
            return null;
        }
        String s1 = arg_oReq.getAccount();
        if (s1 == null) {
            // Should never happen.
            traceUnmapped("---VM---> arg_oReq.getExternalAccount() == null");
            return null;
        }

        String sAcnt = s1.trim();
        String sStripAcnt = null;
        if (sAcnt.length() == 0) {
            // Should never happen.
            traceUnmapped("---VM---> arg_oReq.getExternalAccount() is EMPTY");
            return null;
        }

        final char SEPAR = '@';
        final int iSeparPos = sAcnt.indexOf(SEPAR);
        // The part before @ is the stripped account. An @ at position 0, or none at all, leaves
        // the whole string.
        if (iSeparPos > 0) {
            // Strip account from the server.
            sStripAcnt = sAcnt.substring(0, iSeparPos);
        } else {
            sStripAcnt = sAcnt;
        }

        // With nothing to compare against, the account is reported with the NOTHING-AVAIL prefix.
        if (arg_saAvailAccounts == null) {
            traceUnmapped("---VM---> NOTHING-AVAIL (NULL): " + sAcnt);
            return "NOTHING-AVAIL: " + sAcnt;
        }
        final int iAvailAcntCount = arg_saAvailAccounts.length;
        if (iAvailAcntCount == 0) {
            traceUnmapped("---VM---> NOTHING-AVAIL (ZERO): " + sAcnt);
            return "NOTHING-AVAIL: " + sAcnt;
        }

        // Check for the external Order this account in available accounts.
        for (int i = 0; i < iAvailAcntCount; i++) {
            final String sAvailAcnt = arg_saAvailAccounts[i];
            if (sAvailAcnt == null) {
                continue;
            }

            // Mapped on an exact match or on equal stripped forms, so ACCT@ONE matches an
            // available ACCT@TWO or a plain ACCT. Null available entries are skipped.
            if (sAcnt.equals(sAvailAcnt)) {
                traceUnmapped("  mapped: " + sAcnt);
                return null;
            }
            // Don't forget compare also stripped values.
            final int iAvailAcntSepar = sAvailAcnt.indexOf(SEPAR);
            String sStripAvailAcnt = (iAvailAcntSepar > 0) ? sAvailAcnt.substring(0, iAvailAcntSepar) : sAvailAcnt;
            if (sStripAvailAcnt.equals(sStripAcnt)) {
                traceUnmapped("  mapped: " + sAcnt + " -to- " + sAvailAcnt);
                // Strip accounts are equal
                return null;
            }
        }

        final String sUnmappedAccnt = sAcnt;
        traceUnmapped("===VM===>  UNMAPPED: " + sUnmappedAccnt);
        return sUnmappedAccnt;
    }


    /**
     * Given a IOrder and the accounts available to the user -
     * Method returns a description of any unmapped "external" accounts in the requirements of the order.
     * Returns null if has not unmapped accounts.
     * ALL these conditions will cause an account to be treated as unmapped:
     * - Account of the IOrder is not equal to the account in array of available accounts.
     * - Account of the IOrder when stripped (if there is "internal" separator '@') IS NOT equal
     * to the stripped account in array of available accounts.
     * <p/>
     * For example: IOrder has account "ACCT@ENTITY" and there are no available accounts.
     * Then it will be unmapped since the IOrder is external account and it is
     * different then ALL of the accounts -
     * no accounts to compare with.
     *
     * @param arg_Order         - the IOrder to inspect for unmapped accounts.
     * @param arg_saAvailAccounts- accounts available to the user.
     * @return a unmapped account description if has unmapped account, null otherwise.
     */
    public static String checkUnmappedAccount(IOrder arg_Order, String[] arg_saAvailAccounts) {
        traceUnmapped("---------------VM------------->>> checkUnmappedAccount() for IOrder...................");
        if (arg_Order == null) {
            return null;
        }

        final List aReqsList = arg_Order.getRequirementsList();
        if (aReqsList == null) {
            return null;
        }

        final int iReqCount = aReqsList.size();
        if (iReqCount == 0) {
            return null;
        }


        // Joins every unmapped account of the order with commas, in requirement order and without
        // removing repeats: two unmapped accounts A and B give "A,B". Returns null when there is
        // none.
        StringBuffer sbUnmapped = null;
        IRequirement oReq;
        String sUnmappedAccount;
        for (int i = 0; i < iReqCount; i++) {
            oReq = (IRequirement) aReqsList.get(i);
            sUnmappedAccount = checkUnmappedAccount(oReq, arg_saAvailAccounts);
            if (sUnmappedAccount != null) {
                if (sbUnmapped == null) {
                    sbUnmapped = new StringBuffer();
                } else {
                    sbUnmapped.append(",");
                }
                sbUnmapped.append(sUnmappedAccount);
            }
        }

        final String sUnmapped = (sbUnmapped != null) ? sbUnmapped.toString() : null;
        if (sUnmapped != null) {
            traceUnmapped("UNMAPPED_ALL: " + sUnmapped);
        }

        return sUnmapped;
    }


    public static Integer validateTicketTypeForTodayTenor(QTTicketModel ticketModel) {
        // The local type hides the static type field. Types 2 and 3 check the near leg and types 1
        // and 3 the far leg against the tenor at Tenor.valueOf[1]. For type 3 with both legs
        // matching, the far-leg code overwrites the near-leg one. Null means no violation.
        String tenor = "";
        int type = ticketModel.getTicketType();
        Integer code = null;
        if (type == 2 || type == 3) {
            tenor = GuiUtils.intTenorToString(ticketModel.getNearValueDateModel().getTenor());
            if (tenor.equals(ValueDateModel.Tenor.valueOf[1])) {
                code = ResultsRepository.m_CODE_TODAY_TENOR_IS_NOT_VALID_FOR_NDF_ORDERS;
            }
        }
        if (type == 1 || type == 3) {
            tenor = GuiUtils.intTenorToString(ticketModel.getFarValueDateModel().getTenor());
            if (tenor.equals(ValueDateModel.Tenor.valueOf[1])) {
                code = ResultsRepository.m_CODE_TODAY_TENOR_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG;
            }
        }
        return code;
    }

    public static Integer validateOrderForMultiBank(IOrder order) {
        // Both paths return the result of validateOrderTypeForTodayValueDate, where null means no
        // violation.
        Integer code = validateOrderTypeForTodayValueDate(order);
        if (code != null) {
            return code;
        }

        return code;
    }


    public static Integer validateOrderTypeForTodayValueDate(IOrder order) {
        // Scans the requirements in order and returns the first violation: an NDF order with a
        // value date of today, or a swap far leg with a value date of today. An unparsable value
        // date stops the scan with null, since any earlier hit would already have broken out.
        Integer code = null;
        GuiDealType guiDealType = order.getType();
        List reqsList = order.getRequirementsList();
        Object req = null;
        String strValueDate = null;
        Date valueDate = null;
        int size = reqsList.size();
        for (int i = 0; i < size; i++) {
            req = reqsList.get(i);
            if (req instanceof IRequirement) {
                int ccyPair = ((IRequirement) req).getCcyPair();
                Date todayDate = QTFrontend.getTodaysDateForCurrency(ccyPair);
                strValueDate = ((IRequirement) req).getValueDate();

                try {
                    valueDate = formatter.parse(strValueDate);
                    // Zeroing lets equals compare the day only against today's date for the pair.
                    Date date = getZeroedTimeDate(valueDate);
                    if (guiDealType.isNdf() && date.equals(todayDate)) {
                        code = ResultsRepository.m_CODE_TODAY_VALUEDATE_IS_NOT_VALID_FOR_NDF_ORDERS;
                        break;
                    }
                    // Far legs are identified through BlotterRequirement, so the requirements of
                    // swap orders must be of that class.
                    if (guiDealType.isSwap()
                            && ((BlotterRequirement) req).isSwapFarRequirement()
                            && date.equals(todayDate)) {
                        code = ResultsRepository.m_CODE_TODAY_VAUEDATE_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG;
                        break;
                    }
                } catch (Exception ex) {
                    break;
                }
            }
        }
        return code;
    }

    public static boolean isOrderInExecutingState(ArrayList data) {
        // Looks up each row's customer order id and judges only a single match. A done order ends
        // the whole scan with false, even if later rows would be executing; trading, first-stage,
        // second-stage, fixing or MBE status returns true. Rows without an id or without a match
        // are skipped.
        boolean isExecuting = false;
        ArrayList list = null;
        RowData rowData = null;

        int size = data.size();
        for (int i = 0; i < size; i++) {
            rowData = (RowData) data.get(i);
            String custOrderId = rowData.getCustOrderID();
            if (!custOrderId.equals("")) {
                list = (ArrayList) ActionHelper.getOrderFromRealTimeManagerByCustOrderId(custOrderId);
                if (list == null || list.size() == 0) {
                    continue; // No Order on server with the custOrderId
                }
                if (list.size() == 1) {
                    IOrder order = (IOrder) list.get(0);
                    if (order.getStatus().isDone()) {
                        return false;
                    }
                    if (order.isTrading() || order.isInFirstStage() || order.isInSecondStage() || order.isFixingStatus() || order.isUnderMBE()) {
                        return true;
                    }
                }

            }
        }
        return isExecuting;
    }


    public static Integer isPastValueDate(AbstractOmsTableModel tabModel) {
        // Needs a BlotterTableModel. Rows are checked in order: the first row past on the base
        // side returns the base code, otherwise a row past on the terms side returns the terms
        // code. Null means no row is past. Every row's pair must have the BBB.TTT form.
        ArrayList elements = (ArrayList) ((BlotterTableModel) tabModel).getAllElements();
        String baseCcy = "";
        String termsCcy = "";
        String ccyPair = "";
        Date currentDate = null;
        RowData rowData = null;

        Iterator i = elements.iterator();
        while (i.hasNext()) {
            rowData = (RowData) i.next();
            ccyPair = rowData.getCcyPair();
            baseCcy = ccyPair.substring(0, 3);
            termsCcy = ccyPair.substring(4);
            currentDate = rowData.getValueDateAsDate();
            if (isValueDateForBaseCcyIsAPriorToTradeDate(termsCcy, currentDate, rowData)) {
                return ResultsRepository.m_CODE_BASE_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE;
            } else if (isValueDateForTermsCcyIsAPriorToTradeDate(baseCcy, currentDate, rowData)) {
                return ResultsRepository.m_CODE_TERMS_CCY_VAl_DATE_PRIOR_TO_TRADE_DATE;
            }
        }
        return null;
    }

    private static boolean isNumberValid(String text, int dps, double minValue, double maxValue) {
        // Strips the thousands separator before parsing, counts the decimals after the first dot
        // in the original text, and checks min and max inclusively. With dps 2, 12.345 fails and
        // 12.34 passes if it is in range.
        double d = 0.0;
        try {
            d = Double.parseDouble(text.replaceAll("" + BigDecimalFactory.getThousandsSeparator() + "", ""));
        } catch (NumberFormatException nfe) {
            return false;
        }

        int index = text.indexOf(".");
        if (index > 0) {
            String decimalPart = text.substring(index + 1);
            if (decimalPart.length() > dps) {
                return false;
            }
        }
        if (d < minValue || d > maxValue) {
            return false;
        }
        return true;
    }

    public static void validateHolidayForImportedRows(List<RowData> allocationList) {
        // Sets the holiday flag of each non-empty row without building the date map.
        if (allocationList == null) {
            return;
        }
        for (RowData rowData : allocationList) {
            if (!rowData.isEmpty()) {
                validateHoliday(rowData, false);
            }
        }
    }

    /**
     * The function checks validity of value date.
     * Function is used for two purposes:
     * 1) to validate one row of the import table.
     * 2) To validate all rows after import.
     *
     * @param rowData
     * @return Map<Date, <Set<String>> where dates prohibited for trading
     */
    public static Map<Date, Set<String>> validateHolidayForOneRow(RowData rowData) {
        // Also returns the map of the row's value date to its holiday currencies.
        return validateHoliday(rowData, true);
    }


    private static Map<Date, Set<String>> validateHoliday(RowData rowData, boolean createHolidayValueDates) {
        // Clears the holiday flag first, so any early return leaves the row marked as not a
        // holiday.
        CcyPair ccyPair = rowData.getCcyPairInstance();
        rowData.setHoliday(false);
        if (ccyPair.isNotInitialized()) {
            return null;
        }
        String baseCcy = ccyPair.getBase();
        String termsCcy = ccyPair.getTerms();
        String selectedDate = rowData.getValueDate();
        Date valueDateDate = null;
        try {
            // Deprecated Date(String) parsing: text it cannot read throws and leaves the date
            // null.
            valueDateDate = new Date(selectedDate);
        } catch (Exception e) {
            // Do nothing
        }
        if (valueDateDate == null) {
            return null;
        }
        DateMetaData dateMetaData = daysOutCalculator.getNextTradingDay(baseCcy, termsCcy, valueDateDate);
        if (dateMetaData == null) {
            return null;
        }
        Date zeroTimeValueDateDate = DaysOutCalculator.toZeroTimeDate(valueDateDate);
        Date zeroTimeNewDate = DaysOutCalculator.toZeroTimeDate(dateMetaData.getDate());
        if (zeroTimeValueDateDate == null || zeroTimeNewDate == null) {
            return null;
        }
        // The flag is set only when the calculator's next trading day is the value date itself.
        // When the calculator moves the date, the method returns with the flag still false.
        if (!zeroTimeValueDateDate.equals(zeroTimeNewDate)) {
            return null;
        }
        boolean holidayForBaseCcy = dateMetaData.isOrigDateHolidayForFirstCcy();
        boolean holidayForTermsCcy = dateMetaData.isOrigDateHolidayForSecondCcy();
        // The row is a holiday if the date is a holiday for either currency.
        rowData.setHoliday(holidayForBaseCcy || holidayForTermsCcy);
        if (!createHolidayValueDates) {
            return null;
        }
        // The map is keyed by the value date as parsed, not zeroed, and is left empty when neither
        // currency has a holiday.
        Map<Date, Set<String>> holidayValueDates = new HashMap<>();
        if (holidayForBaseCcy || holidayForTermsCcy) {
            Set<String> holidayCcys = holidayValueDates.get(valueDateDate);
            if (holidayCcys == null) {
                holidayCcys = new HashSet<>();
                holidayValueDates.put(valueDateDate, holidayCcys);
            }
            if (holidayForBaseCcy) {
                holidayCcys.add(baseCcy);
            }
            if (holidayForTermsCcy) {
                holidayCcys.add(termsCcy);
            }
        }
        return holidayValueDates;
    }


    public static Date convertStringToDate(String maybeDate, String format)
            throws ParseException {
        // Turns the pattern into a regex before parsing: each run of d or M becomes one or two
        // digits and each run of y exactly four digits, so yyyyMMdd accepts six to eight digits. A
        // matching string is parsed strictly with the pattern; a non-matching one returns null
        // rather than throwing, and a matching but impossible date throws ParseException.
        Date date = null;

        // d+ or M+ regardless of number of d's and M's in the pattern. Same for year
        String reFormat = Pattern.compile("d+|M+")
                .matcher(Matcher.quoteReplacement(format))
                .replaceAll("\\\\d{1,2}");
        reFormat = Pattern.compile("y+")
                .matcher(reFormat)
                .replaceAll("\\\\d{4}");

        // see if we have a date
        if (Pattern.compile(reFormat)
                .matcher(maybeDate)
                .matches()) {

            // if so, use simpledate format

            SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
            sdf.applyPattern(format);
            sdf.setLenient(false);
            date = sdf.parse(maybeDate);


        }
        return date;
    }


    /**
     *
     * @param rowDatas
     * @param importEditTableModel
     * @return  true if error
     */
    public static boolean validateUdfRelationshipForListOfRows(List<? extends RowData> rowDatas, ImportEditTableModel importEditTableModel) {
        // Uses |= rather than a short-circuit, so every non-empty row is validated and marked even
        // after an earlier row has failed.
        boolean error = false;
        int nRows = rowDatas.size();
        for(int row = 0; row < nRows; row++) {
            RowData detailData = rowDatas.get(row);
            if( ! detailData.isEmpty()) {
                error |= validateUdfRelationshipForOneRow(row, detailData, importEditTableModel);
            }
        }
        return error;
    }


    /**
     *
     * @param row
     * @param rowData
     * @param importEditTableModel
     * @return true if error
     */
    public static boolean validateUdfRelationshipForOneRow(int row, RowData rowData, ImportEditTableModel importEditTableModel) {
        // First clears the error mark on every mandatory-dependent UDF column, then marks with a
        // missing-field error those the row currently requires but leaves empty. A null table
        // model still yields the result, without touching any cell.
        boolean error = false;
        List<ValidationError> validationErrors = new ArrayList<>();
        Set<Integer> mandatoryDependentUdfIndesis = UdfRelationshipSupport.getMandatoryDependentUdfIndesis();
        for (Integer dependentUdfIndex : mandatoryDependentUdfIndesis) {
            int columnID = ImportEditColumnRepository.getInstance().udfAdminIDToColumnID(dependentUdfIndex);
            if(importEditTableModel != null) { // for import / simple model
                clearCellAttribute(importEditTableModel, row, columnID); // clear error
            }
            boolean mandatory = rowData.isMandatoryUdf(dependentUdfIndex);
            if( ! mandatory) {
                continue;
            }
            String udfValue = rowData.getUdfValue(dependentUdfIndex);
            // Only null or zero-length counts as empty; a value made of spaces passes.
            if (udfValue == null || udfValue.length() == 0) {
                Integer errorCode = ResultsRepository.m_CODE_NULL_FIELD;
                ValidationError validationError = new ValidationError(row, columnID, errorCode);
                validationErrors.add(validationError);
                error = true;
            }
        }
        if(importEditTableModel != null && error) {
            ResultsManager.setCellAttribute(validationErrors, importEditTableModel);
        }
        return error;
    }

    public static Date getDefaultSpotDateFromDate(String fromDate, String ccyPair) {

        // Parses fromDate with Date(String). Unparsable text or an empty pair gives null;
        // otherwise the result is the value date for the first tenor in Tenor.valueOf, counted
        // from that date.
        Date dFromDate;
        try {
             dFromDate = new Date(fromDate);
        } catch (Exception e) {
            return null;
        }

        if( ccyPair.length() == 0 || dFromDate == null) {
            return null;
        }
        String base = ccyPair.substring(0, 3);
        String terms =  ccyPair.substring(4);
        return DaysOutCalculator.getInstance().getValueDate(dFromDate, base, terms,  ValueDateModel.Tenor.valueOf[0]);
    }

    private static void processInvalidAllocation(RowData rowData, Integer serverColumnID, List<ServerErrorDescription> errorsDescriptions, String columnStrId) {
        // Turns each server STP error stored for the column into a description marked as an STP
        // allocation error. A missing major or minor code becomes 0 with a placeholder message.
        List<OMSError> listOfErrors = rowData.getStpErrors(serverColumnID);
        for (OMSError omsError : listOfErrors) {
            Integer majorErrorCode = omsError.getMajorCode();
            String majorErrorMessage;
            int majorErrorCodeAsInt = 0;
            if (majorErrorCode == null) {
                majorErrorMessage = "General Error Description not provided";
            } else {
                majorErrorMessage = omsError.getErrorMessage();
                majorErrorCodeAsInt = majorErrorCode.intValue();
            }
            Integer minorErrorCode = omsError.getMinorCode();
            String minorErrorMessage;
            int minorErrorCodeAsInt = 0;
            if (minorErrorCode == null) {
                minorErrorMessage = "Specific Error Description not provided";
            } else {
                minorErrorMessage = omsError.getMinorErrorMessage();
                minorErrorCodeAsInt = minorErrorCode.intValue();
            }
            ServerErrorDescription errorDescription = ValidationManager.getServerErrorDescription(majorErrorMessage,
                    majorErrorCodeAsInt, minorErrorMessage, minorErrorCodeAsInt, columnStrId);
            errorDescription.setSTPAllocationError();
            errorsDescriptions.add(errorDescription);
        }
    }

    public static boolean isBankColumn(int columnIndex) {
        // Model indexes 8 to 17 are the ten provider slots, in bank01 to bank10 order.
        return columnIndex == 8
                || columnIndex == 9
                || columnIndex == 10
                || columnIndex == 11
                || columnIndex == 12
                || columnIndex == 13
                || columnIndex == 14
                || columnIndex == 15
                || columnIndex == 16
                || columnIndex == 17;
    }

    private static String getProviderName(int modelIndex, RowData rowData) {
        // Maps index 8 to getBank01 up to 17 to getBank10; any other index gives an empty string.
        switch (modelIndex) {
            case 8:
                return rowData.getBank01();
            case 9:
                return rowData.getBank02();
            case 10:
                return rowData.getBank03();
            case 11:
                return rowData.getBank04();
            case 12:
                return rowData.getBank05();
            case 13:
                return rowData.getBank06();
            case 14:
                return rowData.getBank07();
            case 15:
                return rowData.getBank08();
            case 16:
                return rowData.getBank09();
            case 17:
                return rowData.getBank10();
        }
        return "";
    }


    /**
     * Apply reg rules for providers
     * @param accArray
     * @param regValidProviders
     * @param regNotValidProviders
     * @param providersForAccount
     * @param regValidationHandler
     */
    public static void applyRegRulesForProviders(boolean requiresSEFOrClearing, String[] accArray, ArrayList<String> regValidProviders, ArrayList<String> regNotValidProviders
            , String[] providersForAccount, IRegValidationHandler regValidationHandler, GUIRegVenue regVenue, String entity) {

        // Both output lists are emptied first, so a null provider array leaves them empty instead
        // of holding earlier results.
        regValidProviders.clear();
        regNotValidProviders.clear();

        if(providersForAccount == null) {
            return;
        }

        for( Object provider : providersForAccount) {
            // Each provider lands in exactly one list, and in the valid one only when the handler
            // reports NONE.
            RegValidationErrorType errorType =  regValidationHandler.isProviderRegRulesValid(requiresSEFOrClearing, accArray, (String)provider,  regVenue, entity);
            if(errorType == RegValidationErrorType.NONE) {
                regValidProviders.add((String)provider);
            }
            else{
                regNotValidProviders.add((String)provider);
            }
        }
    }

    private static boolean isRegVenueValid(RowData rowData) {
        // A null venue list from the handler makes every venue invalid.
        List<String> regVenues = regValidationHandler.getRegVenues();
        if (regVenues == null) {
            return false;
        }
        String regVenue = rowData.getRegVenue();
        return regVenues.contains(regVenue);
    }

    public static boolean isTradingNotAllowedForCommodityCcy(IOrder order, String ccyPair) {
        // True for NDF, NDF swap or NDF SSP orders on a pair that QtRefPrefDataUtils reports as
        // commodity.
        return (order.isNdfType() || order.isNdfSwapType() || order.isNdfSspType()) && QtRefPrefDataUtils.isCcyCommodity(ccyPair);
    }

    public static boolean isUserIsNotSefAuthorized(IOrder order) {
        // True only for an NDF-type order on an SEF venue, when SEF or clearing applies to the
        // first requirement's fixing date and the customer is not SEF authorised. A null order or
        // an order without requirements gives false.
        if (order == null)
            return false;
        String entity = order.getCustomer();
        List reqs = order.getRequirementsList();
        if (reqs == null || reqs.size()==0) {
            return false;
        }
        IRequirement req = (IRequirement) reqs.get(0);
        if(!regValidationHandler.requiresSEFOrClearing(req.getNdfFixDate(), false, entity)) {
            return false;
        }
        GuiSefUserCustInfo guiSefUserCustInfo =  QtRefPrefDataUtils.getSefUserCustInfo(entity);
         if( ( order.isNdfType() || order.isNdfSwapType() || order.isNdfSspType()
                 ) && order.isSefRegVenue() && !guiSefUserCustInfo.getSefAuthorized()) {
            return true;
         }

        return false;
    }



    public static boolean isAccountIsNotAllowedToTradeOnSef(IOrder order) {
        // Uses the same SEF-or-clearing gate, then returns true for an NDF-type order whose venue
        // is none.
        if (order == null)
            return false;
        String entity = order.getCustomer();
        List reqs = order.getRequirementsList();
        if (reqs == null || reqs.size()==0) {
            return false;
        }
        IRequirement req = (IRequirement) reqs.get(0);
        if(!regValidationHandler.requiresSEFOrClearing(req.getNdfFixDate(), false, entity)) {
            return false;
        }
        if(( order.isNdfType() || order.isNdfSwapType() || order.isNdfSspType()) && order.isNoneRegVenue()  )
        {
            return true;
        }
        return false;
    }

    public static boolean isAccountAllowedForTwoStageQuickTrade(RowData rowData) {
        // Refuses a row without an order. Under MiFID only SEF orders are refused. Without MiFID
        // non-NDF orders are allowed, and NDF-type orders depend on the row's off-account-venue
        // flag.
        IOrder order = rowData.getIOrder();
        if (order == null)
            return false;
        if (QtRefPrefDataUtils.isGlobalMIFIDEnabled()) {
            GUIRegVenue regVenue = order.getRegVenue();
             switch (regVenue) {
            case SEF:
            {
                return false;
            }
             default:
                return true;
            }
        }
        else {
            if (!order.isNdfType() && !order.isNdfSwapType() && !order.isNdfSspType())
                return true;
            return rowData.isOffAccountVenue();
        }


    }



    public static String isAllowedToTradeOnRegVenue(IOrder blotterOrder, String entity, RowData rowData, String breakAcc)
    {
        // Returns the message explaining why trading is refused, or an empty string when it is
        // allowed. Under MiFID it checks SEF, MTF and off-venue authorisation and refuses NONE or
        // BLANK venues, while other venues pass. Without MiFID it applies the SEF authorisation
        // check and then the SEF account check.
        if (QtRefPrefDataUtils.isGlobalMIFIDEnabled()) {
            GUIRegVenue regVenue  = blotterOrder.getRegVenue();
            switch (regVenue) {
                case SEF:
                {
                    GuiSefUserCustInfo guiSefUserCustInfo =  QtRefPrefDataUtils.getSefUserCustInfo(entity);
                    if( !guiSefUserCustInfo.getSefAuthorized() )
                        return TicketValidator.USER_IS_NOT_SEF_AUTHORIZED;
                    break;
                }
                case MTF: {
                    if( !QtRefPrefDataUtils.isUserMTFAutorized(entity) ) {
                        return TicketValidator.USER_IS_NOT_MTF_AUTHORIZED;
                    }
                    break;
                }
                case OffVenue: {
                    if (!QtRefPrefDataUtils.isUserOffVenueAuthorized(entity)) {
                        return TicketValidator.USER_IS_NOT_OFF_VENUE_AUTHORIZED;
                    }
                    break;
                }
                case NONE: case BLANK: {
                    return TicketValidator.ACCOUT_IS_NOT_ALLOWED_TO_TRADE_ON_NONE;
                }

            }

        }
        else {
            if (isUserIsNotSefAuthorized(blotterOrder)) {
                return  ResultsManager.getErrorMessage(ResultsRepository.m_CODE_USER_IS_NOT_SEF_AUTHORIZED);
            }
            if (isAccountIsNotAllowedToTradeOnSef(blotterOrder)) {
                return ResultsManager.getErrorMessage(ResultsRepository.m_CODE_ACCOUT_IS_NOT_ALLOWED_TO_TRADE_ON_SEF);
            }
        }
        return "";
    }



}
