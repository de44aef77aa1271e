/*
 * Checks how each data class's read_from_file copes with bad files in a temporary folder. With no
 * file the reader returns null, and when one entry is damaged it keeps the entries read before
 * that entry. Each test first writes a good file with the class's own write_to_file, except the
 * city test, which writes its XML by hand. It then damages the text with read, write and
 * truncate_last, all in UTF-8, and reads the file back.
 */
package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error paths of the data files' readers: a missing file, a file cut short, a bad number, a lost
 * feature file. The screens' tests make the round trips.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {

	/**
	 * A new folder for each test, removed after it, so the tests can reuse the same file names.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String dir() {
		return tmp.getRoot().getPath();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir(), name).toPath()), StandardCharsets.UTF_8);
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(dir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Cuts the file just before its last closing data tag, as a write broken off would. */
	private void truncate_last(String name) throws Exception {
		String text = read(name);
		// Everything from the last </data> onward is dropped, so the final entry loses its closing
		// tag while the earlier entries stay whole.
		write(name, text.substring(0, text.lastIndexOf("</data>")));
	}

	@Test
	public void searchHistory_missingFile_truncated() throws Exception {
		assertNull(data_search_history.read_from_file(dir(), "search_history.xml"));
		List<data_search_history> list = new ArrayList<data_search_history>();
		for (String name : new String[] { "公园", "学校" }) {
			data_search_history item = new data_search_history();
			item.name = name;
			list.add(item);
		}
		// Two entries are written; truncating the second leaves only 公园 readable.
		data_search_history.write_to_file(null, dir(), "search_history.xml", list);
		truncate_last("search_history.xml");
		List<data_search_history> back = data_search_history.read_from_file(dir(), "search_history.xml");
		assertEquals(1, back.size());
		assertEquals("公园", back.get(0).name);
	}

	@Test
	public void interest_missingFile_badNumberStopsLoad() throws Exception {
		assertNull(data_interest.read_from_file(dir(), "favorites.xml"));
		List<data_interest> list = new ArrayList<data_interest>();
		for (int i = 0; i < 2; i++) {
			data_interest item = new data_interest();
			// Longitudes 116.1 and 117.1; the second is replaced by x below, and reading stops at
			// that entry, which leaves one.
			item.lon = 116.1 + i;
			list.add(item);
		}
		data_interest.write_to_file(null, dir(), "favorites.xml", list);
		write("favorites.xml", read("favorites.xml").replaceFirst("<lon>117.1</lon>", "<lon>x</lon>"));
		assertEquals(1, data_interest.read_from_file(dir(), "favorites.xml").size());
	}

	@Test
	public void labellocation_missingFile_truncated() throws Exception {
		assertNull(data_labellocation.read_from_file(dir(), "labellocation.xml"));
		data_labellocation.write_to_file(null, dir(), "labellocation.xml",
				Arrays.asList(new data_labellocation(), new data_labellocation()));
		truncate_last("labellocation.xml");
		assertEquals(1, data_labellocation.read_from_file(dir(), "labellocation.xml").size());
	}

	@Test
	public void seminarFavorites_missingFile_lostFeatureFile() throws Exception {
		// Seminar favorites keep each entry's feature in a file of its own in this subfolder,
		// named by the feature's uuid, which the delete below relies on.
		File sub = tmp.newFolder("favorites");
		assertNull(data_seminar_favorites.read_from_file(dir(), "favorites.xml", sub.getPath()));
		data_seminar_sjgz sjgz = new data_seminar_sjgz();
		// A single-polygon feature; its XMDKBH value is the key the entry takes and must read
		// back.
		sjgz.set_json_data(new JSONObject("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\","
				+ "\"coordinates\":[[[116.1,24.2],[116.3,24.5],[116.2,24.1]]]},\"properties\":{\"XMDKBH\":\"441402001\"}}"));
		data_seminar_favorites fav = new data_seminar_favorites();
		fav.key = sjgz.key;
		fav.data_sjgz = sjgz;
		data_seminar_favorites.write_to_file(null, dir(), "favorites.xml", sub.getPath(), Arrays.asList(fav));
		// A feature file that is gone costs only that entry's feature.
		new File(sub, sjgz.uuid + ".xml").delete();
		List<data_seminar_favorites> back = data_seminar_favorites.read_from_file(dir(), "favorites.xml", sub.getPath());
		assertEquals("441402001", back.get(0).key);
		// The entry still loads with its key, but its feature is null.
		assertNull(back.get(0).data_sjgz);
	}

	@Test
	public void city_missingFile_badNumberStopsLoad() throws Exception {
		assertNull(data_city.read_from_file(null, dir(), "cityservice_config.xml"));
		String city = "<city name=\"meizhou\" value=\"梅州\"><location><Property name=\"lon\" value=\"116.12\"/>"
				+ "</location></city>";
		// Two cities, the second with lon set to east instead of a number; only 梅州 is read before
		// loading stops.
		write("cityservice_config.xml", "<citys>" + city + city.replace("116.12", "east") + "</citys>");
		List<data_city> citys = data_city.read_from_file(null, dir(), "cityservice_config.xml");
		assertEquals(1, citys.size());
		assertEquals("梅州", citys.get(0).city_value);
	}
}
