// Stand-in for the installer's custom-code API: the installer variables as an action sees them.
package com.zerog.ia.api.pub;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The installer variables, kept in a map. "$X$" and "X" name the same variable; "$/$" is the
 * file separator.
 */
public class InstallerProxy {

	private static final Pattern VARIABLE = Pattern.compile("\\$([^$]+)\\$");

	private final Map<String, Object> variables;

	/**
	 * @param variables the variables to start with, or null for none
	 */
	public InstallerProxy(Map<String, Object> variables) {
		this.variables = variables != null ? variables : new HashMap<>();
	}

	public Object getVariable(String name) {
		return variables.get(strip(name));
	}

	public void setVariable(String name, Object value) {
		variables.put(strip(name), value);
	}

	/**
	 * @return the text with each "$X$" of a known variable replaced by its value
	 */
	public String substitute(String text) {
		Matcher m = VARIABLE.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			Object value = "/".equals(m.group(1)) ? File.separator : variables.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value.toString() : m.group()));
		}
		return m.appendTail(sb).toString();
	}

	private static String strip(String name) {
		return name.length() > 1 && name.startsWith("$") && name.endsWith("$")
				? name.substring(1, name.length() - 1) : name;
	}
}
