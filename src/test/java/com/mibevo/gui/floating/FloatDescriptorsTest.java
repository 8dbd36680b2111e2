/*
 * Builds one dock holding one container, which holds one component with an inner preference, and
 * checks each way it is written out. The XML nests the children and escapes values, Preferences
 * gets one node per descriptor, and Properties uses flat keys named by descriptor type and id. The
 * last test reads values back through the typed getters, and checks that a bad flag text and an
 * unknown field are logged and give 0 or null. A fresh tree is built before each test, so one
 * test's writes do not reach another.
 */
package com.mibevo.gui.floating;

import static org.junit.Assert.*;

import com.mibevo.ems.ui.preferences.GuiEmsMemoryBasedFactory;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

/**
 * A dock holding a container of a component with its settings, in its XML, Preferences and
 * Properties forms, and read back.
 */
public class FloatDescriptorsTest {

	private FloatDockInfo dock;
	private FloatContainerInfo container;
	private FloatComponentInfo component;

	@Before
	public void describe() {
		// The arguments are id, x, y, width, height, pin visible and pinned, in the same order as
		// the dock_ attributes in the XML.
		dock = new FloatDockInfo("1", 10, 20, 300, 200, true, false);
		container = new FloatContainerInfo("2");
		// 0x1F here and 255 on the component are written in hex as 0x1F and 0xFF.
		container.setFlags(0x1F);
		container.setPropertyValue("cont_state", "6");
		// The empty middle entry is dropped on output: the order is written as FX,MM.
		container.m_saCompCategoryPriorities = new String[] {"FX", "", "MM"};
		component = new FloatComponentInfo("3");
		component.setFlags(255);
		// The comma and quotes test escaping: XML writes &quot;, and Properties puts a backslash
		// before the comma.
		component.setFieldValue("comp_plugin_id", "Deals, \"live\"");
		component.fci_InnerPrefInfo = new FloatPrefInfo("4", "font");
		component.fci_InnerPrefInfo.setFieldValue("font", "Large");
		// Adding links the parents: the container is written with parent_id 1 and the component
		// with parent_id 2.
		container.addComponent(component);
		dock.addContainer(container);
	}

	@Test
	public void xmlNestsTheChildrenAndEscapesTheValues() {
		assertEquals("<float_dock unique_id=\"1\" dock_x=\"10\" dock_y=\"20\" dock_width=\"300\" dock_height=\"200\""
				+ " dock_pin_visible=\"true\" dock_pinned=\"false\">\n"
				+ "<float_cont unique_id=\"2\" cont_flags=\"0x1F\" parent_id=\"1\">\n"
				+ "<properties cont_state=\"6\"/>\n"
				+ "<float_comp unique_id=\"3\" comp_flags=\"0xFF\" comp_plugin_id=\"Deals, &quot;live&quot;\" parent_id=\"2\">\n"
				+ "<float_pref unique_id=\"4\" font=\"Large\">\n</float_pref>\n"
				+ "</float_comp>\n</float_cont>\n</float_dock>\n", dock.toXML());
	}

	@Test
	public void preferencesHoldANodeForEachDescriptor() {
		Preferences root = new GuiEmsMemoryBasedFactory().userRoot().node("layout");
		dock.writeInfoTo(root);
		Preferences dockNode = root.node("float_dock.1");
		assertEquals("1", dockNode.get("unique_id", null));
		assertEquals("300", dockNode.get("dock_width", null));
		// Children sit under a children node, each named by its type and id.
		Preferences containerNode = dockNode.node("children/float_cont.2");
		assertEquals("FX,MM", containerNode.get("order", null));
		assertEquals("6", containerNode.get("cont_state", null));
		Preferences componentNode = containerNode.node("children/float_comp.3");
		assertEquals("0xFF", componentNode.get("comp_flags", null));
		assertEquals("2", componentNode.get("parent_id", null));
		assertEquals("Large", componentNode.node("float_pref.4").get("font", null));
	}

	@Test
	public void propertiesListTheValuesInTheOrderOfTheKeys() {
		Properties properties = dock.writeInfoTo(new Properties());
		// Dock fields are x, y, width, height and the two pin flags, each followed by a comma, the
		// last one too.
		assertEquals("10,20,300,200,true,false,", properties.getProperty("float.dock.fields.F1"));
		assertEquals("2", properties.getProperty("float.dock.children.F1"));
		// Container fields start with the parent id 1, followed by the flags.
		assertEquals("1,0x1F", properties.getProperty("float.cont.fields.F2"));
		assertEquals("6", properties.getProperty("float.cont.props.F2"));
		assertEquals("FX,MM", properties.getProperty("float.cont.order.F2"));
		assertEquals("3", properties.getProperty("float.cont.children.F2"));
		assertEquals("2,0xFF,Deals\\, \"live\"", properties.getProperty("float.comp.fields.F3"));
	}

	@Test
	public void boundsPinsAndFlagsReadBackAndBadValuesAreRefused() {
		final List<LogRecord> logged = new ArrayList<LogRecord>();
		Logger logger = Logger.getLogger("com.mibevo.gui.floating");
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		logger.addHandler(handler);
		try {
			assertEquals(new Rectangle(10, 20, 300, 200), dock.getBounds());
			assertTrue(dock.isPinVisible());
			assertFalse(dock.isPinned());
			assertEquals(0x1F, container.getFlags());
			assertEquals(255, component.getFlags());
			assertTrue(logged.isEmpty());

			component.setFieldValue("comp_flags", "0xZZ");
			// Flag text that does not parse reads back as 0.
			assertEquals(0, component.getFlags());
			dock.setFieldValue("dock_colour", "red");
			assertNull(dock.getFieldValue("dock_colour"));
			// Two records: one for the bad flag text and one for the unknown dock field.
			assertEquals(2, logged.size());
		} finally {
			logger.removeHandler(handler);
		}
	}
}
