package com.selnono.adt.mta.ui.services.insertline;

import com.selnono.adt.mta.ui.MTAResources;
import com.selnono.adt.mta.ui.MTAUIApplicationParameters;
import com.selnono.adt.mta.ui.services.common.TCIDHelper;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parses contact string into calling parameters
 * 
 */
public class CallParameterParser {
	
	/**
	 * UntilSuccess is chosen only for several contacts without a trailing plus; every other case
	 * yields AllAtOnce.
	 */
	public static enum CallMethod {
		UntilSuccess,
		AllAtOnce
	}
	
	public static enum Section {
		Contacts,
		MessageFirstPart,
		MessageSecondPart
	}
	
	/**
	 * Defines a section of the contact string as invalid and
	 * describes the problem
	 *
	 */
	public static final class InvalidSection {		
		private final Section section;
		private final String reason;
		private final int position;
		
		public InvalidSection(Section section, String reason, int position) {
			this.section = section;
			this.reason = reason;
			this.position = position;
		}
		
		public Section getSection() {
			return section;
		}
		
		public String getReason() {
			return reason;
		}
		
		public int getPosition() {
			return position;
		}
	}
	
	/**
	 * Defines builder for above
	 *
	 */
	public static final class InvalidSectionBuilder {
		private Section section;
		private String reason;
		private int position;
		
		public InvalidSectionBuilder withSection(Section section) {
			this.section = section;
			return this;
		}
		
		public InvalidSectionBuilder withReason(String reason) {
			this.reason = reason;
			return this;
		}
		
		public InvalidSectionBuilder withPosition(int position) {
			this.position = position;
			return this;
		}
		
		public InvalidSection build() {
			return new InvalidSection(section, reason, position);
		}
	}
	
	/**
	 * Encapsulates an message split into two parts
	 * With excess returned if third part
	 *
	 */
	public static final class SplitInterestMessage {
		private final String part1;
		private final String part2;
		private final String excess;
		
		public SplitInterestMessage(String part1, String part2, String excess) {
			this.part1 = part1;
			this.part2 = part2;
			this.excess = excess;
		}
		
		public String getPart1() {
			return part1;
		}
		
		public String getPart2() {
			return part2;
		}
		
		public String getExcess() {
			return excess;
		}
	}
	
	
	private static class CallParameters implements ICallParameters {
		private final String interestMessage;
		private final String subAddress;
		private final String tcid;
		
		/**
		 * Arguments come in the order tcid, subAddress, message; the tcid is exposed through
		 * getCounterparty.
		 */
		public CallParameters(String tcid, String subAddress, String interestMessage) {
			this.tcid = tcid;
			this.interestMessage = interestMessage;
			this.subAddress = subAddress;
		}
		
		public String getInterestMessage() {
			return interestMessage;
		}

		public String getCounterparty() {
			return tcid;
		}
		
		public String getSubAddress() {
			return subAddress;
		}
		
		public String getText() {
			// Text is not supported, so always null
			return null;
		}
		
	}
	
	private static class CallParametersParserResult implements ICallParameterParserResult {
			private final ICallParameters[] parameters;
			private final CallMethod callMethod;
			
			public CallParametersParserResult(ICallParameters[] parameters, CallMethod callMethod) {
				this.parameters = parameters;
				this.callMethod = callMethod;
			}
			
			public CallMethod getCallMethod() {
				return callMethod;
			}

			public ICallParameters[] getCallParameters() {
				return parameters;
			}
	}
	
	/**
	 * Call parameter parser provides a split of the contact line
	 * from the available contact strings
	 * It defers validation etc until the final 3 strings are asked
	 *
	 */
	public static class CallParameterSections implements IContactLineSections {

		
		private final String contacts;
		private final String interestMessage1;
		private final String interestMessage2;
		private final String excess;
		
		// keep thread safe
		private final List<InvalidSection> invalidSections;
		private boolean parsed;
		private ICallParameters[] callParams;
		private CallMethod callMethod;
		/**
		 * Saves state of progress whilst parsing
		 *
		 */
		private static final class ParseProgress {
			boolean success = false;
			int errorPosition = 0;
		}
		
		/**
		 * Creates parser with given input strings
		 * @param contacts
		 * @param interestMessage1
		 * @param interestMessage2
		 * @param excess
		 */
		public CallParameterSections(String contacts, String interestMessage1, String interestMessage2, String excess) {
			this.contacts = contacts;
			this.invalidSections = new CopyOnWriteArrayList<InvalidSection>();
			this.interestMessage1 = interestMessage1;
			this.interestMessage2 = interestMessage2;
			this.excess = excess;
			
			// Always defaults to all at once - we just override if multiple contacts
			this.callMethod = CallMethod.AllAtOnce;
			
			// parsing is deferred until required
			this.parsed = false;
		}
		
		/* (non-Javadoc)
		 * Parses interest messages populating sub-sections with invalid entries if necessary
		 * 
		 */
		private void parseInterestMessage() {
			// Non-blank excess is flagged against the second message part, at the maximum message
			// length as its position.
			if (excess.trim().length() > 0)
				this.invalidSections.add(new InvalidSectionBuilder().withSection(Section.MessageSecondPart).
						withReason(MTAResources.getInstance().getMessage("insertline.contact.max.interestmsg")).
						withPosition(MTAUIApplicationParameters.MAX_INTEREST_MESSAGE_LENGTH.getValue()).build());
		}	
			
		/**
		 * Parses contacts data, checking each associate TCID is valid and populating
		 * respective invalid sub-sections
		 * Each valid TCID is used to create a call parameter object
		 */
		private void parseContacts() {
			
			final ArrayList<ICallParameters> callParameters = new ArrayList<ICallParameters>();
			
			String theContacts = this.contacts.trim();
			
			// Every call parameter carries both message parts rejoined and trimmed; the excess is
			// not included.
			final String interestMsg = (interestMessage1 + interestMessage2).trim();
			
			boolean hasPlus; // Flag to indicate that the Contact String ends with a plus sign
			
			// One trailing plus is allowed and stripped. It only matters when several contacts
			// parse, where it selects AllAtOnce. Any plus left after that is an error.
			if (theContacts.endsWith("+")) {
				
				theContacts = theContacts.substring(0, theContacts.length() - 1).trim();
				hasPlus = true;
				
			} else {
				
				hasPlus = false;
			}
			
			if (theContacts.indexOf('+') >= 0) {
				
				// Contact string can either end with a plus sign or not contain one at all
				invalidSections.add(new InvalidSectionBuilder().withSection(Section.Contacts).
						withReason(MTAResources.getInstance().getMessage("insertline.contact.enterPlus")).
						withPosition(this.contacts.indexOf('+') + 1).build());
				return;
			}
			
			final String[] contactArray = theContacts.split(",");
			
			final ParseProgress parseProgress = new ParseProgress(); // Instance of private class describing the parse state.
			
			// errorPosition starts at the first contact's offset in the untrimmed section. Each
			// success advances it past that element and its comma, so handler offsets become
			// positions within the whole section.
			if (contactArray.length > 0)
				parseProgress.errorPosition = this.contacts.indexOf(contactArray[0]);
			
			
			for (final String contactText : contactArray) {
				parseProgress.success = false;

				TCIDHelper.parseTCIDWithSubAddress(contactText.trim(), new TCIDHelper.ITCIDParseHandler() {
					
					public void handleError(String localizedMessage, int errorPositionOffset) {
						
						invalidSections.add(new InvalidSectionBuilder().
								withSection(Section.Contacts).
								withReason(localizedMessage).
								withPosition(parseProgress.errorPosition +
										contactText.indexOf(contactText.trim()) +
										errorPositionOffset).
										build());
						
					}
					
					public void handleSuccess(String contact, String subAddress) {
						
						// Upper-casing uses Locale.UK so the result does not depend on the default
						// locale.
						callParameters.add(new CallParameters(contact.toUpperCase(Locale.UK), subAddress.toUpperCase(Locale.UK), interestMsg));
						
						// Increment the errorPosition by the length of the contact string and a comma.
						parseProgress.errorPosition += contactText.length() + 1;
						parseProgress.success = true;
						
					}
					
				});
									
				if (!parseProgress.success) {			
					return;	
				}
				
			}
			this.callParams = callParameters.toArray(new ICallParameters[callParameters.size()]);
			
			// "A,B" gives UntilSuccess and "A,B+" gives AllAtOnce; a single contact always gives
			// AllAtOnce.
			if (callParams.length > 1) {
				
				// Set callMethod appropriately based on whether the contact string ends with a plus sign
				callMethod = hasPlus ? CallMethod.AllAtOnce : CallMethod.UntilSuccess;
			} else {
				// Default to all at once
				callMethod = CallMethod.AllAtOnce;
			}

		}

		/*
		 * (non-Javadoc)
		 * @see com.selnono.adt.mta.ui.services.insertline.CallParameterParser.IContactLineSections#getInterestMessageFirstPart()
		 */
		public String getInterestMessageFirstPart() {
			return this.interestMessage1;
		}

		/*
		 * (non-Javadoc)
		 * @see com.selnono.adt.mta.ui.services.insertline.CallParameterParser.IContactLineSections#getInterestMessageSecondPart()
		 */
		public String getInterestMessageSecondPart() {
			return this.interestMessage2;
		}

		/*
		 * (non-Javadoc)
		 * @see com.selnono.adt.mta.ui.services.insertline.CallParameterParser.IContactLineSections#getContacts()
		 */
		public String getContacts() {
			return this.contacts;
		}
		
		/**
		 * Returns the 'excess' component of the contact line
		 * @return
		 */
		public String getExcess() {
			return this.excess;
		}
		
		/**
		 * Makes sure parsing performed ready for returning of parsed values
		 */
		private void checkParseState() {
			if (!this.parsed) {
				
				// not cached, sub-sections have not been parsed so do it now
				this.parseContacts();
				this.parseInterestMessage();
				this.parsed = true;
			} 

		}

		public ICallParameterParserResult getCallParameters() {
			// Parsing runs on the first call only; later calls reuse the stored result.
			checkParseState();
			return new CallParametersParserResult(callParams, callMethod);
		}
		
		/* (non-Javadoc)
		 * @see com.selnono.adt.mta.ui.services.insertline.CallParameterParser.IContactLineSections#getInvalidSections()
		 */
		public List<InvalidSection> getInvalidSections() {
			
			checkParseState();
			// Returns the live internal list, not a copy. It is filled on the first call to this
			// method or to getCallParameters.
			return invalidSections;
		}
	}
	
	/**
	 * Class of the last non-space character seen by splitContactLine; None until the first one.
	 */
	private static enum ParserChar {
		Comma,
		Plus,
		Other,
		None
	}
	
	private int interestMessageLengthPart1;
	private int minInterestMessagePart1Length;
	private int maxInterestMessageLength;
	
	public CallParameterParser() {
		
		this.interestMessageLengthPart1 = MTAUIApplicationParameters.SENT_INTEREST_MESSAGE_LENGTH.getValue();
		this.minInterestMessagePart1Length = MTAUIApplicationParameters.MIN_SENT_INTEREST_MESSAGE_LENGTH.getValue();
		this.maxInterestMessageLength = MTAUIApplicationParameters.MAX_INTEREST_MESSAGE_LENGTH.getValue();
		
	}
	
	/**
	 * Creates set of call parameters from given string
	 * @param contactString
	 * @return call parameters for string
	 * @throws ValidationException
	 * @throws SystemException
	 */
	public ICallParameterParserResult getCallParametersFromString(String contactString) throws ValidationException, SystemException {
		// Removes duplicates and sets no limit.
		return getCallParametersFromString(contactString, true, 0);
	}
	
	/**
	 * Creates set of call parameters from given string. Throws an exception if any of the TCIDs have issues.
	 * @param contactString
	 * @return call parameters for string
	 * @throws ValidationException
	 * @throws SystemException
	 */
	public ICallParameterParserResult getCallParametersFromString(String contactString, boolean removeDuplicates, int maxParams)
			throws ValidationException, SystemException {

		// The whole line is upper-cased once up front, so every later section sees upper-case
		// text. Blank input gives zero parameters and AllAtOnce without any parsing.
		final String str = contactString.trim().toUpperCase(Locale.UK);
		if (str.length() == 0) {
			return new CallParametersParserResult(new CallParameters[0], CallMethod.AllAtOnce);
		}
		final CallParameterSections sections = (CallParameterSections) splitContactLine(str);
		// Only the first invalid section's reason is thrown; any others are not reported.
		if (sections.getInvalidSections().size() > 0) {
			final String err = sections.getInvalidSections().get(0).getReason();
			throw new ValidationException(err, err);
		}
		ICallParameterParserResult callParameters = sections.getCallParameters();

		// Duplicates are removed before the limit is applied, so repeats do not use up places.
		// "A,A,B" with maxParams 2 keeps A and B.
		if(removeDuplicates) {
			// Remove any duplicate tcids
			callParameters  = removeDuplicateTCIDs(callParameters);
		}
		// maxParams of zero or less means no limit; otherwise only the first maxParams entries are
		// kept.
		if(maxParams > 0 &&  callParameters.getCallParameters().length > maxParams) {
			callParameters = removeOverflowTCIDs(callParameters, maxParams);
		}

		return callParameters;
	}

	private ICallParameterParserResult removeDuplicateTCIDs(final ICallParameterParserResult parameters) {
		// Keyed on counterparty only, in insertion order. The first occurrence wins, and later
		// ones with a different sub-address are dropped. The call method is carried over
		// unchanged.
		Map<String, ICallParameters> paramMap = new LinkedHashMap<String, ICallParameters>();
		for(ICallParameters parameter : parameters.getCallParameters()) {
			// remove the duplicate parameters
			String tcid = parameter.getCounterparty();
			if(!paramMap.containsKey(tcid)) {
				paramMap.put(tcid, parameter);
			}
		}
		ICallParameters[] filteredParams = paramMap.values().toArray(new ICallParameters[paramMap.size()]);
		return new CallParametersParserResult(filteredParams, parameters.getCallMethod());
	}
	
	private ICallParameterParserResult removeOverflowTCIDs(final ICallParameterParserResult parameters, int maxParams) {
		ICallParameters[] paramsOriginal = parameters.getCallParameters();

		// we want to consider only the first limiting number of parameters.
		ICallParameters[] paramsNew = new ICallParameters[maxParams];
		for(int i=0; i<maxParams; i++) {
			paramsNew[i] = paramsOriginal[i];
		}
		return new CallParametersParserResult(paramsNew, parameters.getCallMethod());


	}
	
	/**
	 * Splits a string into the contacts, interest message and excess sections
	 * @param contactString
	 * @return
	 */
	public IContactLineSections splitContactLine(String contactString) {
		if (contactString.length() == 0) {
			return new CallParameterSections("", "", "", "");
		}
		
		final int l = contactString.length();
		
		char ch;
		ParserChar lastChar = ParserChar.None;
		
		boolean prevWasSpace = false;
		int interestStart = -1;
		
		// Scans for where the contacts end and the interest message begins. Spaces only set a
		// flag. The message starts at a non-space after "+ ", at a comma after "+ ", at a second
		// plus right after a plus (that plus becomes the first character of the message), or at a
		// word that follows another word across a space. A word after a comma and a space stays in
		// the contacts. "ABCD EFGH" gives contacts "ABCD " and message "EFGH"; "ABCD,EFGH+ HI"
		// gives message "HI".
		for (int i = 0; i < l; i++) {
			ch  = contactString.charAt(i);
			if (ch == ' ') {
				// save flag and do nothing
				prevWasSpace = true;
				continue;
			} else if (ch == ',') {
				if (lastChar == ParserChar.Plus && prevWasSpace) {
					// interest now starts
					interestStart = i;
					break;
				} else {
					lastChar =  ParserChar.Comma;
				}
			} else if (ch == '+') {
				if (lastChar == ParserChar.Plus) {
					interestStart = i;
					break;
				} else {
					lastChar = ParserChar.Plus;
				}
			} else {
				if (lastChar == ParserChar.Plus) {
					if (prevWasSpace) {
						interestStart = i;
						break;
					}
				} else if (lastChar == ParserChar.Other &&
						prevWasSpace) {
					interestStart = i;
					break;
				}
				lastChar = ParserChar.Other;
			}
			prevWasSpace = false; // ensure not set for next char
		}
		
		// No break point was found, so the whole line is treated as contacts.
		if (interestStart < 0) {
			return new CallParameterSections(contactString, "", "", "");
		} else {
			final String contact = contactString.substring(0, interestStart);
			final String interestAndExcess = contactString.substring(interestStart);
			
			final SplitInterestMessage interestMessageParts = splitInterestMessage(interestAndExcess);
			
			// parts split out, return resulting contact etc.
			return new CallParameterSections(contact, interestMessageParts.getPart1(), interestMessageParts.getPart2(),
					interestMessageParts.getExcess());

		}
	}
	
	/**
	 * Splits supplied interest message according to rules
	 * This also handles any excess over allowed maximum length
	 * @param interestAndExcess
	 * @return
	 */
	public SplitInterestMessage splitInterestMessage(String interestAndExcess) {

		final String interestMsg;
		final String excess;
		
		// Length is tested on the trimmed text but the cut is made on the untrimmed text. Anything
		// past maxInterestMessageLength characters becomes excess, which parseInterestMessage
		// reports as invalid.
		if (interestAndExcess.trim().length() > maxInterestMessageLength) {
			
			// break into excess and 'real' message
			interestMsg = interestAndExcess.substring(0, this.maxInterestMessageLength);
			excess = interestAndExcess.substring(this.maxInterestMessageLength);
		} else {
			interestMsg = interestAndExcess;
			excess = "";
		}
		
		// A short message comes back whole as part 1, with empty part 2 and no excess.
		if(interestAndExcess.trim().length() <= this.interestMessageLengthPart1) {
			// string fits into max first part length
			return new SplitInterestMessage(interestAndExcess, "", "");
		}
		
		int splitAt = this.interestMessageLengthPart1;
		boolean splitAtSet = false;
		// Looks for a space from index interestMessageLengthPart1 down to
		// minInterestMessagePart1Length. The space itself goes to part 2, so part 1 never exceeds
		// interestMessageLengthPart1 characters. With limits 10 and 5, "HELLO WORLD FOO" splits at
		// index 5 into "HELLO" and " WORLD FOO".
		for (int i = this.interestMessageLengthPart1; i >= this.minInterestMessagePart1Length; i--) {
			final char c = interestMsg.charAt(i);
			if (c == ' ') {
				splitAt = i;
				splitAtSet = true;
				break;
			}
		}
		
		if (!splitAtSet) {
			// no spaces found to break message, just break as far into string allowable
			for (int i = this.interestMessageLengthPart1 - 1; i >= this.minInterestMessagePart1Length; i--) {
				final char c = interestMsg.toUpperCase(Locale.UK).charAt(i);
				if (!(c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) {
					splitAt = i + 1; // make sure non-alphanumeric is in first part
					break;
				}
			}
		}
		
		final String interestMsgPart1 = interestMsg.substring(0, splitAt);
		final String interestMsgPart2 = interestMsg.substring(splitAt);
		
		return new SplitInterestMessage(interestMsgPart1, interestMsgPart2, excess);
	}
	
	/**
	 * Overrides the settings defauled in application params
	 * @param maxLen
	 * @param maxPart1Len
	 * @param minPart1Len
	 */
	public void setInterestMessageExtents(int maxLen, int maxPart1Len, int minPart1Len) {
		// The split reads the message at index maxPart1Len, so maxLen is expected to exceed
		// maxPart1Len, and minPart1Len not to exceed it.
		this.maxInterestMessageLength = maxLen;
		this.interestMessageLengthPart1 = maxPart1Len;
		this.minInterestMessagePart1Length = minPart1Len;
	}

	public interface IContactLineSections {
		String getContacts();
		
		String getInterestMessageFirstPart();
		
		String getInterestMessageSecondPart();
		
		String getExcess();
		
		List<InvalidSection> getInvalidSections();
		
	}

	public interface ICallParameterParserResult {
		CallMethod getCallMethod();
		
		ICallParameters[] getCallParameters();
	}

	public interface ICallParameters {
		String getInterestMessage();
		
		String getSubAddress();
		
		String getCounterparty();
		
		/*
		 * Text is not supported, so implementations return null
		 */
		String getText();
	}
}
