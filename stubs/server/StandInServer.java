/*
 * Starts one HTTP server for the whole JVM and passes each request through handle(). handle()
 * strips the port from the Host header, URL-decodes the path while keeping a literal plus,
 * lower-cases a copy of the path char by char, and reads the query and body. route() then tries
 * host-and-regex pairs in order against the lower-case path and returns the Answer of the first
 * match. Request.is() keeps the last Matcher, so part() and match.group() must be read right after
 * the is() call that matched; part() cuts from the original path, so codes and file names keep the
 * case the app sent. Answers come from data files read once in the constructor, from Flights for
 * boards, tracks, weather and distances, and from Accounts for accounts, alerts, histories and
 * campaigns, while pictures are drawn on the fly as gradient PNGs. Any RuntimeException during a
 * request becomes a 500 JSON answer.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for every server the app talks to, on 127.0.0.1 port 80 (the app's URLs carry no
 * port; stubs/hosts points their host names here through -Djdk.net.hosts.file):
 * menu.example (menus, background pictures), airport-app.example (all pages, indoor building
 * lists, page pictures), mobileapp.example (page version check, car park fee, flight alerts,
 * flight history delete), mobileapp.airportguide.example (accounts, campaigns, adverts, car park
 * status, flight history, camera view detail, airline logos, profile pictures),
 * mobileapi.airportguide.example (flight lists, the base the menu hands out), flightinfo.example
 * (flight tracks), weather-cms.example (weather), translator-host.example (phrase book),
 * cms.example (remote search), api.airport-guide.example and api.example (places API),
 * content.example (place files), www.tcmb.gov.tr (currency rates) and www.youtube.example (guide
 * video page). Paths match in any case. Content comes from stubs/server/data; accounts, alerts
 * and histories are kept in memory; each answer is worked out from the request.
 */
public final class StandInServer {

	static final String HOST_MENU = "menu.example", HOST_PAGES = "airport-app.example", HOST_APP = "mobileapp.example",
			HOST_CMS = "mobileapp.airportguide.example", HOST_FLIGHTS = "mobileapi.airportguide.example",
			HOST_TRACKS = "flightinfo.example", HOST_WEATHER = "weather-cms.example", HOST_TRANSLATOR = "translator-host.example",
			HOST_SEARCH = "cms.example", HOST_CONTENT = "content.example", HOST_BANK = "www.tcmb.gov.tr", HOST_VIDEO = "www.youtube.example";
	static final String PAGE_IMAGES = "http://airport-app.example/WebserviceNew/images/";
	static final String CONTENT = "http://content.example/TAVMobileWebserviceNew/";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	private static HttpServer server;
	private static boolean log;

	private final Path data;
	private final Flights flights;
	private final Accounts accounts;
	private final Map<String, Object> menu, pages, carpark, ads, pois;
	private final List<String> rates;

	/** Starts the stand-in once per JVM on 127.0.0.1:80 with daemon threads, and returns at once. */
	public static synchronized void start() {
		// a JVM-wide mark, for when a second class loader (another Robolectric sandbox) loads this class
		if (server != null || System.getProperty("standin.server.started") != null)
			return;
		log |= Boolean.getBoolean("standin.log");
		try {
			final StandInServer standIn = new StandInServer(dataRoot());
			final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
			ExecutorService executor = Executors.newCachedThreadPool(task -> {
				Thread thread = new Thread(task, "stand-in-server");
				thread.setDaemon(true);
				return thread;
			});
			http.setExecutor(executor);
			http.createContext("/", standIn::handle);
			// The server's own dispatcher thread takes its daemon state from the thread that starts it.
			Thread starter = new Thread(http::start, "stand-in-server-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = http;
			System.setProperty("standin.server.started", "127.0.0.1:80");
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stand-in server could not start on 127.0.0.1:80: " + e, e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		if (args.length > 0)
			System.setProperty("standin.data", args[0]);
		log = true;
		start();
		System.out.println("stand-in server on 127.0.0.1:80, data " + dataRoot().toAbsolutePath());
		Thread.currentThread().join();
	}

	static Path dataRoot() {
		String set = System.getProperty("standin.data");
		if (set != null)
			return Paths.get(set);
		for (String candidate : new String[] { "stubs/server/data", "server/data", "data", "../stubs/server/data" })
			if (Files.isRegularFile(Paths.get(candidate, "schedule.txt")))
				return Paths.get(candidate);
		throw new IllegalStateException("stand-in server data not found from " + Paths.get("").toAbsolutePath() + " (set -Dstandin.data)");
	}

	private StandInServer(Path data) throws IOException {
		this.data = data;
		flights = new Flights(data);
		accounts = new Accounts(flights, data);
		menu = Json.map(Json.parse(Flights.read(data.resolve("menu.json"))));
		pages = Json.map(Json.parse(Flights.read(data.resolve("pages.json"))));
		carpark = Json.map(Json.parse(Flights.read(data.resolve("carpark.json"))));
		ads = Json.map(Json.parse(Flights.read(data.resolve("ads.json"))));
		pois = Json.map(Json.parse(Flights.read(data.resolve("pois.json"))));
		rates = Flights.lines(data.resolve("rates.txt"));
	}

	// ---- HTTP ----------------------------------------------------------------------------------

	private static final class Request {
		String method, host, path, lower, body;
		Map<String, String> query = new LinkedHashMap<String, String>();
		Matcher match;

		boolean is(String host, String regex) {
			if (!this.host.equals(host))
				return false;
			match = Pattern.compile(regex).matcher(lower);
			return match.matches();
		}

		/** A group of the last match, in the case the app sent it. */
		String part(int group) {
			return path.substring(match.start(group), match.end(group));
		}

		Map<String, Object> json() {
			return Json.parseObject(body);
		}
	}

	private static final class Answer {
		int status;
		String type;
		byte[] bytes;

		Answer(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	static Answer json(int status, Object value) {
		return new Answer(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	static Answer json(Object value) {
		return json(200, value);
	}

	static Answer notFound() {
		return json(404, Json.obj("Message", "No HTTP resource was found that matches the request URI."));
	}

	static Answer html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
				+ "</h2>" + body + "</body></html>";
		return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		Request request = new Request();
		try {
			request.method = exchange.getRequestMethod();
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.toLowerCase(Locale.ROOT);
			request.host = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
			String raw = exchange.getRequestURI().getRawPath();
			request.path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
			// char by char, so that the lower-case path lines up with the path
			char[] lower = request.path.toCharArray();
			for (int i = 0; i < lower.length; i++)
				lower[i] = Character.toLowerCase(lower[i]);
			request.lower = new String(lower);
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null)
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
					request.query.put(URLDecoder.decode(key, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(value, "UTF-8"));
				}
			request.body = text(exchange.getRequestBody().readAllBytes());
			answer = route(request);
		} catch (RuntimeException e) {
			answer = json(500, Json.obj("Message", "An error has occurred.", "ExceptionMessage", String.valueOf(e)));
		}
		if (log)
			System.out.println(LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_TIME) + " " + request.method + " " + request.host
					+ exchange.getRequestURI() + " -> " + answer.status + " " + answer.bytes.length + "b");
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		exchange.sendResponseHeaders(answer.status, answer.bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer.bytes);
		}
	}

	/** Request bodies come in UTF-8 or, from the app's one-argument StringEntity, in ISO-8859-1. */
	static String text(byte[] bytes) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	private Answer route(Request r) throws IOException {
		// menu service
		if (r.is(HOST_MENU, "/mobilewebservicenew/menus/menu([a-z]{3})\\.json"))
			return menu(r.part(1).toUpperCase(Locale.ROOT));
		if (r.is(HOST_MENU, "/mobilewebservicenew/images/background_([a-z]{3})\\.(png|jpg)"))
			return background(r.part(1).toUpperCase(Locale.ROOT));
		// pages
		if (r.is(HOST_PAGES, "/webservicenew/getalldata/staticpage([a-z]{3})\\.json"))
			return allPages(r.part(1).toUpperCase(Locale.ROOT));
		if (r.is(HOST_APP, "/mobilecms/api/staticpages/getdataforandroidnew/([^/]*)/([^/]*)/([^/]*)/([^/]*)/?"))
			return checkVersion(r.part(1), r.part(2), r.part(3), r.part(4));
		if (r.is(HOST_PAGES, "/mobile/buildinglist/([^/]+\\.json)"))
			return buildingList(r.part(1));
		// flights
		if (r.is(HOST_FLIGHTS, "/tavmobile/([a-z]{3})/(int|dom)/(dep|arr)\\.json"))
			return flightList(r.part(1), r.part(2), r.part(3));
		if (r.is(HOST_TRACKS, "/compass\\.fi\\.web/services/rest/flightservice/([a-z]{3})/(int|dom)/(dep|arr)(/.*)?"))
			return flightTracks(r.part(1), r.part(2), r.part(3));
		// flight alerts and histories
		if (r.is(HOST_APP, "/mobilecms/api/flightalert/addflightalert(withupdate)?"))
			return json(accounts.addAlert(Json.map(r.json().get("FlightAlert"))));
		if (r.is(HOST_APP, "/tavmobilecms/api/flightalert/removeflightalert"))
			return json(accounts.removeAlert(Json.map(r.json().get("FlightAlert"))));
		if (r.is(HOST_APP, "/tavmobilecms/api/flightalert/deleteflighthistory"))
			return json(accounts.deleteHistory(r.json()));
		if (r.is(HOST_CMS, "/tavmobilecms/api/flightalert/getflighthistory"))
			return json(accounts.account(fields(r)));
		// accounts
		if (r.is(HOST_CMS, "/tavmobilecms/api/account/(create|signin|update|logout|changestatus)")) {
			Map<String, Object> fields = fields(r);
			switch (r.match.group(1)) {
			case "create":
				return json(accounts.create(fields));
			case "signin":
				return json(accounts.signin(fields));
			case "update":
				return json(accounts.update(fields));
			case "logout":
				return json(accounts.logout(fields));
			default:
				return json(accounts.changeStatus(fields));
			}
		}
		if (r.is(HOST_CMS, "/tavmobilecms/api/region/regionstate"))
			return json(accounts.regionState(r.json()));
		if (r.is(HOST_CMS, "/tavmobilecms/api/campaign/getcampaigns"))
			return json(accounts.account(fields(r)));
		// adverts
		if (r.is(HOST_CMS, "/tavmobilecms/api/beacon/getactiveadvertisementsbyairportcodeandlanguage"))
			return beaconAds(Json.map(r.json().get("AdvertisementFields")));
		if (r.is(HOST_CMS, "/tavmobilecms/api/ad/getads"))
			return pageAd(r.json());
		// car park
		if (r.is(HOST_CMS, "/tavmobilecms/api/carpark/getcarparkstatus"))
			return carParkStatus();
		if (r.is(HOST_APP, "/mobilecms/api/carpark/carparkcalculatorv2/([a-z]{3})"))
			return carParkFee(r.part(1).toUpperCase(Locale.ROOT), r.query.get("starttime"), r.query.get("endtime"), r.query.get("lang"));
		// tools
		if (r.is(HOST_CMS, "/tavmobilecms/api/ar/detail"))
			return arDetail(r.json());
		if (r.is(HOST_WEATHER, "/mobilecms/api/tools/getweatherinformationbycityname/(.+)"))
			return weatherNow(r.part(1));
		if (r.is(HOST_WEATHER, "/mobilecms/api/tools/getweatherinformationbycitynameandlanguagecode/?"))
			return weatherDetail(r.query.get("cityname"), r.query.get("language"));
		if (r.is(HOST_TRANSLATOR, "/mobilewebservice/translator\\.json"))
			return new Answer(200, "application/json; charset=utf-8", Files.readAllBytes(data.resolve("translator.json")));
		if (r.is(HOST_SEARCH, "/mobilecms/api/tools/remotesearch"))
			return remoteSearch(Json.map(r.json().get("RemoteSearch")));
		if (r.is(HOST_BANK, "/kurlar/today\\.xml"))
			return currency();
		if ((r.is("api.airport-guide.example", "/tavmobilecms/api/poi/?") || r.is("api.example", "/tavmobilecms/api/poi/?")))
			return places(r.query.get("type"), r.query.get("lat"), r.query.get("lon"), r.query.get("radius"));
		if (r.is(HOST_CONTENT, "/tavmobilewebservicenew/contents/[a-z]+/(restoran|internationalgate|domesticgate|other)(en)?android(_izmir)?\\.json"))
			return places((r.match.group(3) != null ? "izmir-" : "") + new String[] { "restaurants", "intGates", "domGates", "other" }[
					List.of("restoran", "internationalgate", "domesticgate", "other").indexOf(r.match.group(1))], null, null, null);
		// pictures and pages that answers point at
		if (r.is(HOST_CMS, "/airlines-new/([a-z0-9]{2})\\.(png|gif)"))
			return flights.airlines.containsKey(r.part(1).toUpperCase(Locale.ROOT)) ? png(r.lower, 120, 40) : notFound();
		if (r.is(HOST_CMS, "/profilepictures/(\\d+)\\.jpg")) {
			byte[] picture = accounts.picture(Integer.parseInt(r.match.group(1)));
			return picture == null ? notFound() : new Answer(200, "image/jpeg", picture);
		}
		if (r.is(HOST_CMS, "/images/(cities|campaigns|ads)/[a-z0-9-]+\\.(png|jpg)"))
			return png(r.lower, 320, 160);
		if (r.is(HOST_CMS, "/campaigns/(\\d+)"))
			return campaignPage(Long.parseLong(r.match.group(1)));
		if (r.is(HOST_CMS, "/ads/(\\d+)"))
			return adPage(Long.parseLong(r.match.group(1)));
		if (r.is(HOST_PAGES, "/webservicenew/images/([a-z]{3})/[a-z0-9_-]+\\.png"))
			return flights.airport(r.part(1)) != null ? png(r.lower, r.lower.contains("_phone") || r.lower.contains("_tablet") ? 320 : 480, 160) : notFound();
		if (r.is(HOST_PAGES, "/mobile/buildinglist/images/[a-z0-9_-]+\\.png"))
			return png(r.lower, 96, 96);
		if (r.is(HOST_WEATHER, "/icons/(clear-day|clear-night|clouds-day|clouds-night|rain|snow)\\.png"))
			return png(r.lower, 64, 64);
		if (r.is(HOST_CONTENT, "/tavmobilewebservicenew/images/poi/(\\d+)\\.png"))
			return place(r.match.group(1)) != null ? png(r.lower, 96, 96) : notFound();
		if (r.is(HOST_CONTENT, "/tavmobilewebservicenew/pages/poi/(\\d+)"))
			return placePage(r.match.group(1), r.query.get("lang"));
		if (r.is(HOST_VIDEO, "/watch"))
			return videoPage(r.query.get("v"));
		return notFound();
	}

	/** The AccountFields object of an account call. */
	private static Map<String, Object> fields(Request r) {
		Map<String, Object> body = r.json();
		return body.containsKey("AccountFields") ? Json.map(body.get("AccountFields")) : body;
	}

	// ---- menu and pages ------------------------------------------------------------------------

	private Answer menu(String code) {
		Flights.Airport airport = flights.airport(code);
		if (airport == null || !airport.group)
			return notFound();
		List<String> files = new ArrayList<String>();
		for (Object page : Json.list(pages.get("pages")))
			files.add(Json.str(Json.map(page).get("file")));
		List<String> social = List.of("facebook", "twitter", "foursquare", "instagram", "googleplus", "youtube");
		List<Object> groups = new ArrayList<Object>();
		for (Object item : Json.list(menu.get("mainitem"))) {
			Map<String, Object> group = Json.map(item);
			Map<String, Object> out = Json.obj("Name", group.get("Name"), "Nametr", group.get("Nametr"), "icon", group.get("icon"));
			if (group.containsKey("linkid")) {
				if (!files.contains(Json.str(group.get("linkid"))))
					continue;
				out.put("linkid", group.get("linkid"));
			}
			if (group.containsKey("SubItem")) {
				List<Object> children = new ArrayList<Object>();
				for (Object child : Json.list(group.get("SubItem"))) {
					String link = Json.str(Json.map(child).get("linkid"));
					if (files.contains(link) || social.contains(link))
						children.add(child);
				}
				if (children.isEmpty())
					continue;
				out.put("SubItems", Json.obj("SubItem", children));
			}
			groups.add(out);
		}
		return json(Json.obj("mainitems", Json.obj("mainitem", groups), "augmentedRealityVersionCode", menu.get("augmentedRealityVersionCode"),
				"videoUrls", menu.get("videoUrls"), "videoTexts", menu.get("videoTexts"), "privacy", menu.get("privacy"),
				"images", Json.obj("backgroundUrl", "http://menu.example/MobileWebserviceNew/images/background_" + code + ".png",
						"version", menu.get("backgroundVersion")),
				"flighturls", Json.obj("flighturlforAndroidNew", menu.get("flightBase"))));
	}

	private Answer background(String code) {
		Flights.Airport airport = flights.airport(code);
		if (airport == null || !airport.group)
			return notFound();
		int rgb = 0x406080;
		for (Object row : Json.list(Json.map(Json.parse(readQuietly("airports.json"))).get("airports")))
			if (Json.str(Json.map(row).get("code")).equals(code)) {
				String[] parts = Json.str(Json.map(row).get("color")).split(",");
				rgb = Integer.parseInt(parts[0].trim()) << 16 | Integer.parseInt(parts[1].trim()) << 8 | Integer.parseInt(parts[2].trim());
			}
		return new Answer(200, "image/png", png(360, 640, rgb, darker(rgb)));
	}

	private String readQuietly(String file) {
		try {
			return Flights.read(data.resolve(file));
		} catch (IOException e) {
			return "";
		}
	}

	static String titleCase(String text, Locale locale) {
		StringBuilder out = new StringBuilder();
		boolean start = true;
		for (char c : text.toLowerCase(locale).toCharArray()) {
			out.append(start ? String.valueOf(c).toUpperCase(locale) : String.valueOf(c));
			start = c == ' ' || c == '-';
		}
		return out.toString();
	}

	/** The pages of an airport in one language, as GetAllData and CheckVersion send them. */
	private List<Map<String, Object>> pages(String code, String language) {
		Flights.Airport airport = flights.airport(code);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (airport == null || !airport.group)
			return list;
		int index = 1;
		for (Flights.Airport a : flights.airports.values()) {
			if (a == airport)
				break;
			if (a.group)
				index++;
		}
		boolean tr = language.equalsIgnoreCase("tr");
		Locale locale = tr ? new Locale("tr") : Locale.ENGLISH;
		String images = PAGE_IMAGES + airport.code;
		for (Object item : Json.list(pages.get("pages"))) {
			Map<String, Object> page = Json.map(item);
			Map<String, Object> text = Json.map(page.get(tr ? "tr" : "en"));
			String file = Json.str(page.get("file"));
			Map<String, Object> out = Json.obj("StaticPageId", index * 100 + (long) Json.num(page.get("n")));
			for (String key : new String[] { "Title", "SubTitle" })
				out.put(key, fill(Json.str(text.get(key)), airport, tr, locale, images));
			out.put("FileName", file);
			out.put("Description", fill(Json.str(text.get("Description")), airport, tr, locale, images));
			out.put("VersionNumber", (long) Json.num(page.get("version")));
			out.put("HeaderImageForPhone", images + "/" + file + "_phone.png");
			out.put("HeaderImageForTablet", images + "/" + file + "_tablet.png");
			list.add(out);
		}
		return list;
	}

	private static String fill(String text, Flights.Airport airport, boolean tr, Locale locale, String images) {
		return text.replace("{AIRPORT}", tr ? airport.nameTR : titleCase(airport.nameEN, locale))
				.replace("{CITY}", titleCase(tr ? airport.cityTR : airport.cityEN, locale)).replace("{IMAGES}", images);
	}

	private Answer allPages(String code) {
		Flights.Airport airport = flights.airport(code);
		if (airport == null || !airport.group)
			return notFound();
		return json(Json.obj("en", Json.obj("content", pages(code, "en")), "tr", Json.obj("content", pages(code, "tr"))));
	}

	private Answer checkVersion(String file, String version, String language, String code) {
		code = code.replace('ı', 'i').toUpperCase(Locale.ROOT);
		if (flights.airport(code) == null)
			return notFound();
		int sent;
		try {
			sent = Integer.parseInt(version.trim());
		} catch (NumberFormatException e) {
			sent = 0;
		}
		Map<String, Object> found = null;
		for (Map<String, Object> page : pages(code, language))
			if (Json.str(page.get("FileName")).equalsIgnoreCase(file)
					|| (Json.str(page.get("FileName")) + language).equalsIgnoreCase(file))
				found = page;
		if (found == null || Json.num(found.get("VersionNumber")) <= sent)
			return json(Json.obj("Result", false, "StaticPages", null));
		return json(Json.obj("Result", true, "StaticPages", found));
	}

	private Answer buildingList(String file) throws IOException {
		try (java.util.stream.Stream<Path> files = Files.list(data.resolve("buildinglist"))) {
			for (Path path : (Iterable<Path>) files::iterator)
				if (path.getFileName().toString().equalsIgnoreCase(file))
					return new Answer(200, "application/json; charset=utf-8", Files.readAllBytes(path));
		}
		return notFound();
	}

	// ---- flights -------------------------------------------------------------------------------

	private Answer flightList(String code, String type, String leg) {
		Flights.Airport airport = flights.airport(code);
		if (airport == null || !airport.group)
			return notFound();
		boolean departures = leg.equalsIgnoreCase("dep");
		List<Object> list = new ArrayList<Object>();
		for (Flights.Instance f : flights.board(airport.code, type.equalsIgnoreCase("int"), departures))
			list.add(flights.flightJson(f, departures));
		return json(Json.obj("flights", list));
	}

	private Answer flightTracks(String code, String type, String leg) {
		Flights.Airport airport = flights.airport(code);
		if (airport == null || !airport.group)
			return notFound();
		boolean departures = leg.equalsIgnoreCase("dep");
		List<Object> list = new ArrayList<Object>();
		for (Flights.Instance f : flights.board(airport.code, type.equalsIgnoreCase("int"), departures))
			if (!f.cancelled)
				list.add(flights.trackJson(f, departures));
		// one flight comes as an object, as the service's XML-to-JSON gave it
		return json(Json.obj("ns1.flights", Json.obj("ns1.flight", list.size() == 1 ? list.get(0) : list)));
	}

	private Answer remoteSearch(Map<String, Object> search) {
		String text = Flights.fold(Json.str(search.get("searchText")));
		String code = Json.str(search.get("airportCode")).trim().toUpperCase(Locale.ROOT);
		String language = Json.str(search.get("languageCode")).trim();
		List<Object> found = new ArrayList<Object>();
		List<Object> others = new ArrayList<Object>();
		Flights.Airport airport = flights.airport(code);
		if (airport != null && airport.group && !text.isEmpty()) {
			for (boolean departures : new boolean[] { true, false })
				for (Flights.Instance f : flights.board(code, null, departures)) {
					Flights.Airport from = flights.airports.get(f.leg.from), to = flights.airports.get(f.leg.to);
					String[] airline = flights.airlines.get(f.leg.airline);
					String haystack = Flights.fold(f.leg.airline + f.leg.number + "|" + f.leg.airline + " " + f.leg.number + "|"
							+ (airline == null ? "" : airline[2]) + "|" + from.code + "|" + from.cityEN + "|" + from.cityTR + "|"
							+ to.code + "|" + to.cityEN + "|" + to.cityTR);
					if (haystack.contains(text))
						found.add(flights.flightJson(f, departures));
				}
			for (Map<String, Object> page : pages(code, language)) {
				String haystack = Flights.fold(page.get("Title") + "|" + page.get("SubTitle") + "|"
						+ Json.str(page.get("Description")).replaceAll("<[^>]*>", " "));
				if (haystack.contains(text))
					others.add(Json.obj("StaticPageId", Json.str(page.get("StaticPageId")), "Title", page.get("Title"),
							"SubTitle", page.get("SubTitle"), "Description", page.get("Description")));
			}
		}
		return json(Json.obj("flights", found, "others", others));
	}

	// ---- weather and the camera view -------------------------------------------------------------

	private Answer weatherNow(String city) {
		Flights.Airport airport = flights.city(city);
		if (airport == null)
			return notFound();
		Flights.Weather weather = flights.weather(airport);
		return json(Json.obj("WeatherResponse", Json.obj("city", airport.cityEN, "temp", Json.str(weather.temp), "icon", flights.icon(weather))));
	}

	private Answer weatherDetail(String city, String language) {
		Flights.Airport airport = flights.city(city);
		if (airport == null)
			return json(Json.obj("Result", false, "WeatherDetailResponse", null));
		Flights.Weather weather = flights.weather(airport);
		String[] sky = Flights.skyText(weather, "tr".equalsIgnoreCase(language));
		return json(Json.obj("Result", true, "WeatherDetailResponse", Json.obj("city", airport.cityEN, "temp", Json.str(weather.temp),
				"minTemp", Json.str(weather.low), "maxTemp", Json.str(weather.high), "title", sky[0], "description", sky[1],
				"sunrise", String.valueOf(weather.sunrise), "sunset", String.valueOf(weather.sunset), "icon", flights.icon(weather))));
	}

	private Answer arDetail(Map<String, Object> body) {
		boolean tr = Json.str(body.get("language")).equalsIgnoreCase("tr");
		Flights.Airport here = flights.airport(Json.str(body.get("currentAirportCode")));
		Flights.Airport remote = flights.airport(Json.str(body.get("airportCode")));
		if (remote == null)
			remote = flights.city(Json.str(body.get("cityEN")));
		if (here == null || remote == null)
			return json(Json.obj("result", false, "model",
					Json.obj("errorMessage", tr ? "Bu uçuş için bilgi bulunamadı!" : "No information was found for this flight!")));
		Flights.Gate gate = flights.gate(here.code, Json.str(body.get("gate")));
		Flights.Weather weather = flights.weather(remote);
		return json(Json.obj("result", true, "ar", Json.obj("image", Flights.CITY_IMAGE_URL + remote.code + ".png",
				"city", tr ? remote.cityTR : remote.cityEN, "country", tr ? remote.countryTR : remote.countryEN,
				"distance", Math.round(Flights.distanceKm(here, remote)) + " km", "weatherIcon", flights.icon(weather),
				"weatherAvg", Json.str(Math.round((weather.low + weather.high) / 2)), "weatherMax", Json.str(Math.round(weather.high)),
				"weatherLow", Json.str(Math.round(weather.low)), "gateLtd", gate == null ? "" : String.valueOf(gate.lat),
				"gateLng", gate == null ? "" : String.valueOf(gate.lon))));
	}

	// ---- car park ------------------------------------------------------------------------------

	private Answer carParkStatus() {
		Map<String, Object> status = Json.map(carpark.get("status"));
		List<Object> fullness = Json.list(status.get("fullness"));
		LocalDateTime now = flights.now();
		double hour = now.getHour() + now.getMinute() / 60.0;
		int h0 = (int) hour;
		double full = Json.num(fullness.get(h0)) * (1 - (hour - h0)) + Json.num(fullness.get((h0 + 1) % 24)) * (hour - h0);
		long slot = now.toLocalDate().toEpochDay() * 144 + (now.getHour() * 60 + now.getMinute()) / 10;
		List<Object> colors = new ArrayList<Object>();
		for (Object item : Json.list(status.get("colors"))) {
			Map<String, Object> color = Json.map(item);
			String name = Json.str(color.get("name"));
			Map<String, Object> floors = new LinkedHashMap<String, Object>();
			long total = 0;
			List<Object> capacity = Json.list(color.get("floors"));
			for (int i = 0; i < 4; i++) {
				long spaces = (long) Json.num(capacity.get(i));
				int floorHash = Math.abs((name + i).hashCode()), slotHash = Math.abs((name + i + slot).hashCode());
				double f = full * (0.85 + 0.3 * (floorHash % 100) / 100.0) + (slotHash % 11 - 5) / 100.0;
				long free = Math.round(spaces * (1 - Math.max(0, Math.min(1, f))));
				floors.put("Floor" + (i + 1), free);
				total += free;
			}
			colors.add(Json.obj("ColorName", name, "Total", total, "CarParkFloors", floors));
		}
		return json(Json.obj("Colors", colors));
	}

	private static LocalDateTime parseTime(String text) {
		if (text == null)
			return null;
		for (String pattern : new String[] { "MM.dd.yyyy HH:mm", "MM/dd/yyyy HH:mm", "M.d.yyyy H:mm", "M/d/yyyy H:mm", "MM.dd.yyyy HH:mm:ss" })
			try {
				return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern(pattern));
			} catch (RuntimeException e) {
				// next pattern
			}
		return null;
	}

	static String money(double amount) {
		return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.ROOT, "%.2f", amount);
	}

	/** "2 gün 3 saat 15 dakika" or "2 days 3 hours 15 minutes", leaving out the parts that are 0. */
	static String stay(long minutes, boolean tr) {
		long[] parts = { minutes / 1440, minutes % 1440 / 60, minutes % 60 };
		String[][] words = tr ? new String[][] { { "gün", "gün" }, { "saat", "saat" }, { "dakika", "dakika" } }
				: new String[][] { { "day", "days" }, { "hour", "hours" }, { "minute", "minutes" } };
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < 3; i++)
			if (parts[i] > 0)
				out.append(out.length() > 0 ? " " : "").append(parts[i]).append(' ').append(words[i][parts[i] == 1 ? 0 : 1]);
		return out.toString();
	}

	private Answer carParkFee(String code, String startText, String endText, String language) {
		Flights.Airport airport = flights.airport(code);
		LocalDateTime start = parseTime(startText), end = parseTime(endText);
		boolean tr = "tr".equalsIgnoreCase(language);
		if (airport == null || !airport.group)
			return notFound();
		if (start == null || end == null || !end.isAfter(start))
			return json(400, Json.obj("Message", tr ? "Giriş ve çıkış zamanlarını kontrol ediniz." : "Please check the entry and exit times."));
		Map<String, Object> tariffs = Json.map(carpark.get("tariffs"));
		Map<String, Object> tariff = Json.map(tariffs.containsKey(code) ? tariffs.get(code) : tariffs.get("default"));
		String unit = code.equals("MED") ? "SAR" : "TL";
		long minutes = java.time.Duration.between(start, end).toMinutes();
		double day = Json.num(tariff.get("day"));
		long days = minutes / 1440, rest = minutes % 1440;
		double fee = days * day;
		StringBuilder bands = new StringBuilder();
		boolean charged = rest == 0;
		for (Object item : Json.list(tariff.get("bands"))) {
			List<Object> band = Json.list(item);
			double hours = Json.num(band.get(0)), price = Json.num(band.get(1));
			if (!charged && rest <= hours * 60) {
				fee += price;
				charged = true;
			}
			bands.append(tr ? Json.str(hours) + " saate kadar " + money(price) + " " + unit + ", "
					: "up to " + Json.str(hours) + (hours == 1 ? " hour " : " hours ") + money(price) + " " + unit + ", ");
		}
		if (!charged)
			fee += day;
		String name = tr ? airport.nameTR : titleCase(airport.nameEN, Locale.ENGLISH);
		String description = tr ? name + " otopark tarifesi: " + bands + "sonraki her gün " + money(day) + " " + unit + "."
				: name + " car park tariff: " + bands + "each further day " + money(day) + " " + unit + ".";
		String duration = stay(minutes, tr);
		List<Object> options = new ArrayList<Object>();
		for (Object item : Json.list(tariff.get("options"))) {
			Map<String, Object> option = Json.map(item);
			double amount = Json.num(option.get("amount"));
			double price;
			switch (Json.str(option.get("kind"))) {
			case "valet":
				price = fee + amount;
				break;
			case "longstay":
				price = Math.max(1, (minutes + 1439) / 1440) * amount;
				break;
			default:
				price = amount;
			}
			options.add(Json.obj("title", option.get(tr ? "titleTR" : "titleEN"), "aciklama", option.get(tr ? "textTR" : "textEN"), "fiyat", money(price)));
		}
		return json(Json.obj("CarParkingFeeInfo", Json.obj("Description", description,
				"CarParkingFeeResult", Json.obj("suresi", duration, "fiyat", money(fee)), "CarParkingFeeOptions", options)));
	}

	// ---- currency ------------------------------------------------------------------------------

	private Answer currency() {
		LocalDate day = Flights.bankDay(LocalDate.now(flights.zone));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?xml-stylesheet type=\"text/xsl\" href=\"isokur.xsl\"?>\n");
		xml.append("<Tarih_Date Tarih=\"").append(day.format(DAY)).append("\" Date=\"").append(day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")))
				.append("\" Bulten_No=\"").append(day.getYear()).append('/').append(day.getDayOfYear() * 5 / 7).append("\">\n");
		int order = 0;
		for (String line : rates) {
			String[] parts = line.split("\\|");
			double drift = 0.015 * Math.sin(day.toEpochDay() * 0.7 + parts[0].hashCode());
			double buying = Double.parseDouble(parts[4]) * (1 + drift), selling = Double.parseDouble(parts[5]) * (1 + drift);
			xml.append("<Currency CrossOrder=\"").append(order++).append("\" Kod=\"").append(parts[0]).append("\" CurrencyCode=\"").append(parts[0]).append("\">\n")
					.append("<Unit>").append(parts[1]).append("</Unit>\n<Isim>").append(parts[3]).append("</Isim>\n<CurrencyName>").append(parts[2])
					.append("</CurrencyName>\n<ForexBuying>").append(String.format(Locale.ROOT, "%.4f", buying))
					.append("</ForexBuying>\n<ForexSelling>").append(String.format(Locale.ROOT, "%.4f", selling))
					.append("</ForexSelling>\n<BanknoteBuying>").append(String.format(Locale.ROOT, "%.4f", buying * 0.9993))
					.append("</BanknoteBuying>\n<BanknoteSelling>").append(String.format(Locale.ROOT, "%.4f", selling * 1.0015))
					.append("</BanknoteSelling>\n<CrossRateUSD/>\n<CrossRateOther/>\n</Currency>\n");
		}
		xml.append("</Tarih_Date>\n");
		return new Answer(200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- adverts and campaigns -----------------------------------------------------------------

	private boolean running(Map<String, Object> row) {
		LocalDate today = LocalDate.now(flights.zone);
		return !today.isBefore(LocalDate.parse(Json.str(row.get("start")), DAY)) && !today.isAfter(LocalDate.parse(Json.str(row.get("end")), DAY));
	}

	private static boolean at(Map<String, Object> row, String code) {
		String airport = Json.str(row.get("airport"));
		return airport.equals("*") || airport.equalsIgnoreCase(code);
	}

	private Answer beaconAds(Map<String, Object> fields) {
		String code = Json.str(fields.get("airportCode")), language = Json.str(fields.get("languageCode"));
		List<Object> list = new ArrayList<Object>();
		for (Object item : Json.list(ads.get("beacon"))) {
			Map<String, Object> ad = Json.map(item);
			if (!at(ad, code) || !Json.str(ad.get("lang")).equalsIgnoreCase(language) || !running(ad))
				continue;
			long id = (long) Json.num(ad.get("id"));
			list.add(Json.obj("BeaconAdvertisementId", id, "UUID", ad.get("uuid"), "Major", ad.get("major"), "Minor", ad.get("minor"),
					"Distance", (long) Json.num(ad.get("distance")), "Title", ad.get("title"), "Subtitle", ad.get("subtitle"),
					"Description", ad.get("description"), "AdvertisementImagePath", "http://mobileapp.airportguide.example/images/ads/" + id + ".png",
					"AdvertisementLink", "http://mobileapp.airportguide.example/ads/" + id, "StartDate", ad.get("start"), "EndDate", ad.get("end")));
		}
		return json(Json.obj("Result", true, "AdvertisementResponse", list));
	}

	private Answer pageAd(Map<String, Object> body) {
		String code = Json.str(body.get("airportCode")).trim(), page = Json.str(body.get("pageName")).trim(),
				language = Json.str(body.get("languageCode")).trim();
		for (Object item : Json.list(ads.get("page"))) {
			Map<String, Object> ad = Json.map(item);
			if (!at(ad, code) || !Json.str(ad.get("page")).equalsIgnoreCase(page) || !Json.str(ad.get("lang")).equalsIgnoreCase(language) || !running(ad))
				continue;
			long id = (long) Json.num(ad.get("id"));
			String html = "<div style='text-align:center'><a href='http://mobileapp.airportguide.example/ads/" + id + "'>"
					+ "<img src='http://mobileapp.airportguide.example/images/ads/" + id + ".png' width='100%'/></a>" + "<b>" + ad.get("title")
					+ "</b><br/>" + ad.get("text") + "</div>";
			return json(Json.obj("Result", true, "HtmlContent", Json.obj("Content", html)));
		}
		return json(404, Json.obj("Result", false, "Message", "No advert for this page."));
	}

	private Answer adPage(long id) {
		for (Object item : Json.list(ads.get("page")))
			if ((long) Json.num(Json.map(item).get("id")) == id)
				return html(Json.str(Json.map(item).get("title")), "<p>" + Json.map(item).get("text") + "</p>");
		for (Object item : Json.list(ads.get("beacon")))
			if ((long) Json.num(Json.map(item).get("id")) == id)
				return html(Json.str(Json.map(item).get("title")), Json.str(Json.map(item).get("description")));
		return notFound();
	}

	private Answer campaignPage(long id) {
		Map<String, Object> campaign = accounts.campaign(id);
		if (campaign == null)
			return notFound();
		return html(Json.str(campaign.get("title")), "<p><b>" + campaign.get("subtitle") + "</b></p>" + campaign.get("description") + "<p>"
				+ campaign.get("start") + " - " + campaign.get("end") + "</p>");
	}

	private Answer videoPage(String video) {
		if (video == null || !video.matches("guide-(phone|tablet)-(tr|en)"))
			return notFound();
		boolean tr = video.endsWith("-tr");
		List<Object> texts = Json.list(Json.map(menu.get("videoTexts")).get(tr ? "tr" : "en"));
		StringBuilder body = new StringBuilder();
		for (Object text : texts)
			body.append("<p>").append(text).append("</p>");
		return html(tr ? "Uygulama rehberi" : "App guide", body.toString());
	}

	// ---- places --------------------------------------------------------------------------------

	/** Places of a type (restaurants, intGates, domGates, other; "izmir-" for the set of the other airports), near a point if one is given. */
	private Answer places(String type, String lat, String lon, String radius) {
		if (type == null)
			return notFound();
		String set = type.toLowerCase(Locale.ROOT).startsWith("izmir-") ? "ADB" : "IST";
		String kind = type.substring(type.indexOf('-') + 1);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (kind.equalsIgnoreCase("intGates") || kind.equalsIgnoreCase("domGates")) {
			for (Flights.Gate gate : flights.airports.get(set).gates)
				if (gate.type.equals(kind.substring(0, 3).toUpperCase(Locale.ROOT)))
					rows.add(Json.obj("id", (long) Integer.parseInt(gate.name), "lat", gate.lat, "lng", gate.lon, "title", "Kapı " + gate.name,
							"titleEN", "Gate " + gate.name, "rate", -1L));
		} else if (kind.equalsIgnoreCase("restaurants") || kind.equalsIgnoreCase("other")) {
			for (Object item : Json.list(Json.map(pois.get(set)).get(kind.toLowerCase(Locale.ROOT))))
				rows.add(Json.map(item));
		} else {
			return notFound();
		}
		double centreLat = Json.num(lat), centreLon = Json.num(lon), metres = Json.num(radius);
		List<Object> results = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			double rowLat = Json.num(row.get("lat")), rowLon = Json.num(row.get("lng"));
			if (!Double.isNaN(centreLat) && !Double.isNaN(centreLon) && !Double.isNaN(metres)
					&& Flights.distanceKm(centreLat, centreLon, rowLat, rowLon) * 1000 > metres)
				continue;
			String id = Json.str(row.get("id"));
			boolean gate = Json.str(row.get("title")).startsWith("Kapı");
			results.add(Json.obj("id", id, "lat", Json.str(row.get("lat")), "lng", Json.str(row.get("lng")), "title", row.get("title"),
					"titleEN", row.get("titleEN"), "image", gate ? "" : CONTENT + "images/poi/" + id + ".png",
					"webpage", gate ? "" : CONTENT + "pages/poi/" + id + "?lang=tr", "webpageEN", gate ? "" : CONTENT + "pages/poi/" + id + "?lang=en",
					"rate", Json.str(row.get("rate"))));
		}
		return json(Json.obj("results", results));
	}

	private Map<String, Object> place(String id) {
		for (Object set : pois.values())
			for (Object kind : Json.map(set).values())
				for (Object row : Json.list(kind))
					if (Json.str(Json.map(row).get("id")).equals(id))
						return Json.map(row);
		return null;
	}

	private Answer placePage(String id, String language) {
		Map<String, Object> row = place(id);
		if (row == null)
			return notFound();
		boolean tr = "tr".equalsIgnoreCase(language);
		double rate = Json.num(row.get("rate"));
		return html(Json.str(row.get(tr ? "title" : "titleEN")), "<p><img src='" + CONTENT + "images/poi/" + id + ".png' width='100%'/></p>"
				+ (rate >= 0 ? "<p>" + (tr ? "Puan: " : "Rating: ") + row.get("rate") + " / 5</p>" : ""));
	}

	// ---- pictures ------------------------------------------------------------------------------

	/** A plain placeholder picture whose colour follows its name. */
	static Answer png(String name, int width, int height) {
		int hash = name.hashCode();
		int rgb = 0x30 + (hash & 0x7f) << 16 | 0x30 + (hash >> 8 & 0x7f) << 8 | 0x30 + (hash >> 16 & 0x7f);
		return new Answer(200, "image/png", png(width, height, rgb, darker(rgb)));
	}

	static int darker(int rgb) {
		return (rgb >> 16 & 0xff) * 3 / 5 << 16 | (rgb >> 8 & 0xff) * 3 / 5 << 8 | (rgb & 0xff) * 3 / 5;
	}

	/** A PNG going from one colour at the top to another at the bottom. */
	static byte[] png(int width, int height, int top, int bottom) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			double t = height > 1 ? y / (double) (height - 1) : 0;
			int r = (int) ((top >> 16 & 0xff) * (1 - t) + (bottom >> 16 & 0xff) * t), g = (int) ((top >> 8 & 0xff) * (1 - t) + (bottom >> 8 & 0xff) * t),
					b = (int) ((top & 0xff) * (1 - t) + (bottom & 0xff) * t);
			for (int x = 0; x < width; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(b);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished())
			packed.write(buffer, 0, deflater.deflate(buffer));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
		chunk(png, "IHDR", header.array());
		chunk(png, "IDAT", packed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array(), 0, 4);
		out.write(name, 0, 4);
		out.write(body, 0, body.length);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
