package com.mibevo.gui.options.ticket.udfpanel;

import com.mibevo.core.options.UddCollection;
import com.mibevo.gui.options.data.AbstractOptionsRfqAllocation;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A user-defined field of an options order, at deal or allocation level, with its place in the
 * entity's list of fields. The entity's fields are free text and depend on no other field.
 */
public class DefaultUserDefinedFieldEx extends UserDefinedField {

	private static final long serialVersionUID = 1L;

	private final int udfIndex;
	/** 0 for a deal-level field, 1 for an allocation-level one. */
	private final int quickLevel;

	public DefaultUserDefinedFieldEx(String name, int udfIndex, int quickLevel) {
		super(name);
		this.udfIndex = udfIndex;
		this.quickLevel = quickLevel;
	}

	/**
	 * The entity's fields at the level ("Deal" or "Allocation"), with the values the collection
	 * holds.
	 */
	public static UserDefinedField[] createDefaultUserDefinedFields(String entity, String level, UddCollection udds) {
		UserDefinedField[] names = QtRefPrefDataUtils.getUserDefinedFields(entity == null ? QtRefPrefDataUtils.getSuperUserEntity() : entity);
		UserDefinedField[] fields = new UserDefinedField[names.length];
		for (int i = 0; i < names.length; i++) {
			fields[i] = new DefaultUserDefinedFieldEx(names[i].getName(), i, "Deal".equals(level) ? 0 : 1);
			fields[i].setValue(udds == null ? null : udds.get(names[i].getName()));
		}
		return fields;
	}

	/** The fields at the level of the user's entity, without values. */
	public static UserDefinedField[] createDefaultUserDefinedFields(String user, String level) {
		return createDefaultUserDefinedFields(QtRefPrefDataUtils.getSuperUserEntity(), level, null);
	}

	public static UserDefinedField[] cloneUserDefinedFields(UserDefinedField[] fields) {
		UserDefinedField[] clones = new UserDefinedField[fields.length];
		for (int i = 0; i < fields.length; i++) {
			DefaultUserDefinedFieldEx field = (DefaultUserDefinedFieldEx) fields[i];
			clones[i] = new DefaultUserDefinedFieldEx(field.getName(), field.udfIndex, field.quickLevel);
			clones[i].setValue(field.getValue());
		}
		return clones;
	}

	/** The indices of the fields to clear when this one changes. */
	public List<Integer> getAffectedIndices() {
		return new ArrayList<Integer>();
	}

	/** The index of the field this one depends on, -1 for none. */
	public int getDependentOnIndex() {
		return -1;
	}

	/** The values the field may take for the allocation; null when any text goes. */
	public List<?> getPossibleValues(AbstractOptionsRfqAllocation allocation) {
		return null;
	}

	public boolean isQuicklevel(int level) {
		return quickLevel == level;
	}

	public int getUdfIndex() {
		return udfIndex;
	}

	public String getUddValue() {
		return getValue() == null ? "" : getValue().toString();
	}
}
