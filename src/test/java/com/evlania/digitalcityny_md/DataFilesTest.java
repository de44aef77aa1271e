package com.evlania.digitalcityny_md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;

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
 * The data files the screens keep: each class's write_to_file/read_from_file round trip and the
 * error paths its reader checks.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {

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
		write(name, text.substring(0, text.lastIndexOf("</data>")));
	}

	@Test
	public void searchHistory_roundTrip_missingFile_truncated() throws Exception {
		assertNull(data_search_history.read_from_file(dir(), "search_history.xml"));
		List<data_search_history> list = new ArrayList<data_search_history>();
		for (String name : new String[] { "公园", "学校" }) {
			data_search_history item = new data_search_history();
			item.datetime = "2026-12-15 10:00";
			item.name = name;
			list.add(item);
		}
		data_search_history.write_to_file(null, dir(), "search_history.xml", list);
		List<data_search_history> back = data_search_history.read_from_file(dir(), "search_history.xml");
		assertEquals(2, back.size());
		assertEquals("公园", back.get(0).name);
		assertEquals("2026-12-15 10:00", back.get(1).datetime);

		truncate_last("search_history.xml");
		back = data_search_history.read_from_file(dir(), "search_history.xml");
		assertEquals(1, back.size());
		assertEquals("公园", back.get(0).name);
	}

	@Test
	public void interest_roundTrip_badNumberStopsLoad() throws Exception {
		assertNull(data_interest.read_from_file(dir(), "favorites.xml"));
		List<data_interest> list = new ArrayList<data_interest>();
		for (int i = 0; i < 2; i++) {
			data_interest item = new data_interest();
			item.type_flag = data_interest.TYPE_FLAG_FAVORITES;
			item.index = String.valueOf(i);
			item.name = "收藏" + i;
			item.address = "梅江区" + i;
			item.lon = 116.1 + i;
			item.lat = 24.3;
			item.filename_pic = "/data/a" + i + ".jpg";
			list.add(item);
		}
		data_interest.write_to_file(null, dir(), "favorites.xml", list);
		List<data_interest> back = data_interest.read_from_file(dir(), "favorites.xml");
		assertEquals(2, back.size());
		assertEquals(data_interest.TYPE_FLAG_FAVORITES, back.get(1).type_flag);
		assertEquals("梅江区1", back.get(1).address);
		assertEquals(117.1, back.get(1).lon, 1e-9);
		assertEquals("/data/a0.jpg", back.get(0).filename_pic);

		write("favorites.xml", read("favorites.xml").replaceFirst("<lon>117.1</lon>", "<lon>x</lon>"));
		assertEquals(1, data_interest.read_from_file(dir(), "favorites.xml").size());
	}

	@Test
	public void labellocation_roundTrip_keepsShape_truncated() throws Exception {
		assertNull(data_labellocation.read_from_file(dir(), "labellocation.xml"));
		data_labellocation line = new data_labellocation();
		line.type_flag = data_labellocation.flag_type_line;
		line.name = "道路";
		line.lon = 116.12;
		line.lat = 24.29;
		line.color = "#00ff00";
		line.listPt.add(new PointF(1, 2));
		line.listPt.add(new PointF(3, 4));
		data_labellocation point = new data_labellocation();
		point.name = "标注";
		data_labellocation.write_to_file(null, dir(), "labellocation.xml", Arrays.asList(line, point));
		List<data_labellocation> back = data_labellocation.read_from_file(dir(), "labellocation.xml");
		assertEquals(2, back.size());
		data_labellocation read_line = back.get(0);
		assertEquals(data_labellocation.flag_type_line, read_line.type_flag);
		assertEquals("#00ff00", read_line.color);
		assertEquals("4", read_line.linewidth);
		assertEquals(2, read_line.listPt.size());
		assertEquals(3f, read_line.listPt.get(1).x, 0f);
		assertEquals(116.12f, read_line.point.x, 1e-4f);
		assertEquals(0, back.get(1).listPt.size());

		truncate_last("labellocation.xml");
		assertEquals(1, data_labellocation.read_from_file(dir(), "labellocation.xml").size());
	}

	@Test
	public void collect_roundTrip_withLists_badNumberStopsLoad() throws Exception {
		assertNull(data_collect.read_from_file(dir(), "collect.xml"));
		data_collect item = new data_collect();
		item.type_flag = data_collect.flag_type_plane;
		item.name = "地块";
		item.lon = 116.1;
		item.lat = 24.3;
		item.lon_device = 116.2;
		item.listPt.add(new PointF(1, 2));
		item.listPt.add(new PointF(3, 4));
		item.listPt.add(new PointF(5, 6));
		item.list_base.add("面积:100");
		item.list_base.add("用途:住宅");
		item.list_files.add("/data/a.doc");
		item.list_photos.add("/data/a.jpg");
		item.list_chronicleevents.add("立项");
		item.list_lastinfos.add("施工");
		data_collect second = new data_collect();
		data_collect.write_to_file(null, dir(), "collect.xml", Arrays.asList(item, second));
		List<data_collect> back = data_collect.read_from_file(dir(), "collect.xml");
		assertEquals(2, back.size());
		data_collect read = back.get(0);
		assertEquals(data_collect.flag_type_plane, read.type_flag);
		assertEquals(116.2, read.lon_device, 1e-9);
		assertEquals(3, read.listPt.size());
		assertEquals(6f, read.listPt.get(2).y, 0f);
		assertEquals(Arrays.asList("面积:100", "用途:住宅"), read.list_base);
		assertEquals("/data/a.doc", read.list_files.get(0));
		assertEquals("/data/a.jpg", read.list_photos.get(0));
		assertEquals("立项", read.list_chronicleevents.get(0));
		assertEquals("施工", read.list_lastinfos.get(0));
		assertEquals(0, back.get(1).list_base.size());

		write("collect.xml", read("collect.xml").replaceFirst("<type_flag>1</type_flag>", "<type_flag>one</type_flag>"));
		assertEquals(1, data_collect.read_from_file(dir(), "collect.xml").size());
	}

	@Test
	public void seminarFavorites_roundTripWithFeatureFiles() throws Exception {
		File sub = tmp.newFolder("favorites");
		assertNull(data_seminar_favorites.read_from_file(dir(), "favorites.xml", sub.getPath()));
		data_seminar_sjgz sjgz = new data_seminar_sjgz();
		JSONObject feature = new JSONObject("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\","
				+ "\"coordinates\":[[[116.1,24.2],[116.3,24.5],[116.2,24.1]]]},"
				+ "\"properties\":{\"XMDKBH\":\"441402001\",\"GZLX\":\"旧城镇\",\"YDMJ\":\"12.5\"}}");
		assertEquals(true, sjgz.set_json_data(feature));
		data_seminar_favorites fav = new data_seminar_favorites();
		fav.key = sjgz.key;
		fav.data_sjgz = sjgz;
		data_seminar_favorites no_key = new data_seminar_favorites();
		data_seminar_favorites.write_to_file(null, dir(), "favorites.xml", sub.getPath(), Arrays.asList(fav, no_key));
		assertEquals(true, new File(sub, sjgz.uuid + ".xml").exists());

		List<data_seminar_favorites> back = data_seminar_favorites.read_from_file(dir(), "favorites.xml", sub.getPath());
		assertEquals(1, back.size());
		data_seminar_sjgz read = back.get(0).data_sjgz;
		assertEquals("441402001", back.get(0).key);
		assertEquals(sjgz.uuid, read.uuid);
		assertEquals("旧城镇", read.properties_GZLX);
		assertEquals(3, read.geometry_coordinates.size());
		assertEquals(116.3, read.lon, 1e-9);
		assertEquals(24.5, read.lat, 1e-9);

		// A feature file that is gone costs only that entry's feature.
		new File(sub, sjgz.uuid + ".xml").delete();
		back = data_seminar_favorites.read_from_file(dir(), "favorites.xml", sub.getPath());
		assertEquals(1, back.size());
		assertNull(back.get(0).data_sjgz);
	}

	@Test
	public void city_parsesConfig_badNumberStopsLoad() throws Exception {
		assertNull(data_city.read_from_file(null, dir(), "cityservice_config.xml"));
		String city_a = "<city name=\"meizhou\" value=\"梅州\"><location><Property name=\"lon\" value=\"116.12\"/>"
				+ "<Property name=\"lat\" value=\"24.29\"/><Property name=\"level\" value=\"9\"/></location>"
				+ "<lonlatdeta lon=\"0.5\" lat=\"0.4\"/><wmtslayer><layer type=\"vector\" servicetype=\"wmts\">"
				+ "<Property name=\"layername\" value=\"vec\"/><Property name=\"url\" value=\"http://localhost/vec\"/>"
				+ "</layer><layer type=\"img\" servicetype=\"wmts\"><Property name=\"layername\" value=\"img\"/></layer>"
				+ "</wmtslayer><addressquery><Property name=\"url\" value=\"http://localhost/q\"/>"
				+ "<Property name=\"layer\" value=\"poi\"/></addressquery></city>";
		String city_b = "<city name=\"xingning\" value=\"兴宁\"><location><Property name=\"lon\" value=\"115.7\"/>"
				+ "</location></city>";
		write("cityservice_config.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><citys>" + city_a + city_b + "</citys>");
		List<data_city> citys = data_city.read_from_file(null, dir(), "cityservice_config.xml");
		assertEquals(2, citys.size());
		data_city meizhou = citys.get(0);
		assertEquals("梅州", meizhou.city_value);
		assertEquals(9, meizhou.location.level);
		assertEquals(24.29, meizhou.location.lat, 1e-9);
		assertEquals(0.4, meizhou.lonlatdeta.lat, 1e-9);
		assertEquals(2, meizhou.list_wmtslayer.size());
		assertEquals("http://localhost/vec", meizhou.list_wmtslayer.get(0).url);
		assertEquals("img", meizhou.list_wmtslayer.get(1).type);
		assertEquals("poi", meizhou.addressquery.layer);
		assertEquals(6, citys.get(1).location.level);
		assertNull(citys.get(1).list_wmtslayer);

		write("cityservice_config.xml", "<citys>" + city_a + city_b.replace("115.7", "east") + "</citys>");
		assertEquals(1, data_city.read_from_file(null, dir(), "cityservice_config.xml").size());
	}
}
