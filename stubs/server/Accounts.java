package server;

import java.io.IOException;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the CMS's account service: accounts, sign-in tokens, profile pictures, flight
 * alerts and flight histories, and the campaigns offered to an account. Everything lives in
 * memory for the life of the process; the accounts in data/accounts.json are created at start.
 */
final class Accounts {

	static final String PICTURE_URL = "http://mobileapp.airportguide.example/profilepictures/";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	static final class Account {
		int id;
		String username, email, password, facebookID = "", picture = "", deviceToken = "", airportCode = "", languageCode = "en",
				regionState = "";
		boolean facebook, isPublic;
		byte[] pictureBytes;
		int pictureVersion;
		final Set<String> tokens = new LinkedHashSet<String>();
		final List<History> histories = new ArrayList<History>();
	}

	static final class History {
		Map<String, Object> json;
		double km;
		long minutes;
	}

	private final Flights flights;
	private final List<Map<String, Object>> campaigns = new ArrayList<Map<String, Object>>();
	private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** The flight alert of each device, by its push token. */
	private final Map<String, Map<String, Object>> alerts = new LinkedHashMap<String, Map<String, Object>>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1001, nextLog = 1;

	Accounts(Flights flights, Path data) throws IOException {
		this.flights = flights;
		for (Object item : Json.list(Json.map(Json.parse(Flights.read(data.resolve("campaigns.json")))).get("campaigns")))
			campaigns.add(Json.map(item));
		for (Object item : Json.list(Json.map(Json.parse(Flights.read(data.resolve("accounts.json")))).get("accounts"))) {
			Map<String, Object> row = Json.map(item);
			Account account = newAccount(Json.str(row.get("username")), Json.str(row.get("email")), Json.str(row.get("password")));
			account.airportCode = Json.str(row.get("airportCode"));
			account.languageCode = Json.str(row.get("languageCode"));
			account.isPublic = Boolean.TRUE.equals(row.get("isPublic"));
			for (Object flown : Json.list(row.get("flights"))) {
				Map<String, Object> trip = Json.map(flown);
				String flight = Json.str(trip.get("flight"));
				Flights.Leg leg = flights.leg(flight.substring(0, 2), flight.substring(2));
				if (leg == null)
					continue;
				Flights.Instance f = flights.instance(leg, LocalDate.now(flights.zone).minusDays((long) Json.num(trip.get("daysAgo"))));
				boolean departure = flights.airport(account.airportCode) == null || leg.from.equals(account.airportCode);
				addHistory(account, flights.flightJson(f, departure), departure ? leg.from : leg.to);
			}
		}
	}

	private Account newAccount(String username, String email, String password) {
		Account account = new Account();
		account.id = nextId++;
		account.username = username;
		account.email = email;
		account.password = password;
		accounts.put(account.id, account);
		return account;
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder out = new StringBuilder();
		for (byte b : bytes)
			out.append(String.format("%02x", b));
		return out.toString();
	}

	private static boolean turkish(String language) {
		return "tr".equalsIgnoreCase(language == null ? "" : language.trim());
	}

	static Map<String, Object> failure(String message) {
		return Json.obj("result", false, "model", Json.obj("errorMessage", message), "account", Json.obj("errorMessage", message));
	}

	/** The ACCOUNT object of every account answer, with the last region state (in/out and time) reported for it. */
	private Map<String, Object> json(Account account, String token) {
		List<Object> histories = new ArrayList<Object>();
		double km = 0;
		long minutes = 0;
		for (History history : account.histories) {
			histories.add(history.json);
			km += history.km;
			minutes += history.minutes;
		}
		boolean tr = turkish(account.languageCode);
		return Json.obj("isFacebookAccount", account.facebook, "email", account.email, "authToken", token,
				"accountId", (long) account.id, "profilePicture", account.picture, "username", account.username,
				"totalDistance", Math.round(km) + " km", "totalDuration", Flights.duration(minutes, tr),
				"isPublic", account.isPublic, "regionState", account.regionState, "flightHistories", histories, "campaigns", campaigns(account));
	}

	/** Campaigns running today at the account's airport (or at every airport), in both languages. */
	private List<Object> campaigns(Account account) {
		List<Object> list = new ArrayList<Object>();
		LocalDate today = LocalDate.now(flights.zone);
		for (Map<String, Object> campaign : campaigns) {
			String airport = Json.str(campaign.get("airport"));
			if (!airport.equals("*") && !airport.equalsIgnoreCase(account.airportCode))
				continue;
			LocalDate start = LocalDate.parse(Json.str(campaign.get("start")), DAY), end = LocalDate.parse(Json.str(campaign.get("end")), DAY);
			if (today.isBefore(start) || today.isAfter(end))
				continue;
			long id = (long) Json.num(campaign.get("id"));
			list.add(Json.obj("campaignID", id, "title", campaign.get("title"), "subtitle", campaign.get("subtitle"),
					"description", campaign.get("description"), "campaignImagePath", "http://mobileapp.airportguide.example/images/campaigns/" + id + ".png",
					"campaignLink", "http://mobileapp.airportguide.example/campaigns/" + id, "startDate", campaign.get("start"),
					"endDate", campaign.get("end"), "LanguageCode", campaign.get("lang")));
		}
		return list;
	}

	synchronized Map<String, Object> campaign(long id) {
		for (Map<String, Object> campaign : campaigns)
			if ((long) Json.num(campaign.get("id")) == id)
				return campaign;
		return null;
	}

	private Account byToken(Map<String, Object> fields) {
		Account account = accounts.get((int) Json.num(fields.get("accountId")));
		String token = Json.str(fields.get("authToken")).trim();
		if (account == null || token.isEmpty() || !account.tokens.contains(token))
			return null;
		return account;
	}

	private Account byName(String name, Account except) {
		for (Account account : accounts.values())
			if (account != except && !account.facebook && !name.isEmpty() && account.username.equalsIgnoreCase(name))
				return account;
		return null;
	}

	private Account byEmail(String email, Account except) {
		for (Account account : accounts.values())
			if (account != except && !email.isEmpty() && account.email.equalsIgnoreCase(email))
				return account;
		return null;
	}

	/** Takes the picture field of create and update: a URL is kept, Base64 JPEG data is stored and served. */
	private void setPicture(Account account, String picture) {
		picture = picture.trim();
		if (picture.isEmpty() || picture.startsWith("http://") || picture.startsWith("https://")) {
			if (!picture.startsWith(PICTURE_URL)) {
				account.picture = picture;
				account.pictureBytes = null;
			}
			return;
		}
		try {
			account.pictureBytes = Base64.getMimeDecoder().decode(picture.replace("\\/", "/"));
			account.pictureVersion++;
			account.picture = PICTURE_URL + account.id + ".jpg?v=" + account.pictureVersion;
		} catch (IllegalArgumentException e) {
			account.picture = "";
		}
	}

	synchronized byte[] picture(int id) {
		Account account = accounts.get(id);
		return account == null ? null : account.pictureBytes;
	}

	synchronized Map<String, Object> create(Map<String, Object> fields) {
		String username = Json.str(fields.get("username")).trim(), email = Json.str(fields.get("email")).trim(),
				password = Json.str(fields.get("password")).trim(), language = Json.str(fields.get("languageCode"));
		boolean facebook = "true".equalsIgnoreCase(Json.str(fields.get("isFacebookAccount")));
		String facebookID = Json.str(fields.get("facebookID")).trim();
		boolean tr = turkish(language);
		if (facebook && !facebookID.isEmpty())
			for (Account account : accounts.values())
				if (account.facebook && account.facebookID.equals(facebookID))
					return signedIn(account, fields);
		// a Facebook account is known by its Facebook id and may come without an e-mail address
		if (username.isEmpty() || (!facebook || !email.isEmpty()) && !email.contains("@"))
			return failure(tr ? "Kullanıcı adı ve geçerli bir e-posta adresi giriniz!" : "Please enter a username and a valid e-mail address!");
		if (!facebook && password.length() < 6)
			return failure(tr ? "Şifre en az 6 karakter içermelidir!" : "The password must be at least 6 characters!");
		if (byEmail(email, null) != null)
			return failure(tr ? "Bu e-posta adresi ile kayıtlı bir hesap var!" : "An account with this e-mail address already exists!");
		if (!facebook && byName(username, null) != null)
			return failure(tr ? "Bu kullanıcı adı alınmış!" : "This username is already taken!");
		Account account = newAccount(username, email, password);
		account.facebook = facebook;
		account.facebookID = facebookID;
		account.isPublic = "true".equalsIgnoreCase(Json.str(fields.get("isPublic")));
		setPicture(account, Json.str(fields.get("profilePicture")));
		return signedIn(account, fields);
	}

	private Map<String, Object> signedIn(Account account, Map<String, Object> fields) {
		if (fields.containsKey("token"))
			account.deviceToken = Json.str(fields.get("token")).trim();
		if (flights.airport(Json.str(fields.get("airportCode"))) != null)
			account.airportCode = Json.str(fields.get("airportCode")).trim().toUpperCase();
		if (!Json.str(fields.get("languageCode")).trim().isEmpty())
			account.languageCode = Json.str(fields.get("languageCode")).trim().toLowerCase();
		String token = newToken();
		account.tokens.add(token);
		return Json.obj("result", true, "account", json(account, token));
	}

	synchronized Map<String, Object> signin(Map<String, Object> fields) {
		String name = Json.str(fields.get("username")).trim(), password = Json.str(fields.get("password")).trim();
		Account account = byName(name, null);
		if (account == null)
			account = byEmail(name, null);
		if (account == null || password.isEmpty() || !password.equals(account.password))
			return failure("Please check your email address and password and try again!");
		return signedIn(account, fields);
	}

	synchronized Map<String, Object> update(Map<String, Object> fields) {
		Account account = byToken(fields);
		boolean tr = turkish(Json.str(fields.get("languageCode")));
		if (account == null)
			return failure(tr ? "Oturumunuz geçersiz, lütfen tekrar giriş yapınız!" : "Your session is not valid, please sign in again!");
		String username = Json.str(fields.get("username")).trim(), email = Json.str(fields.get("email")).trim(),
				password = Json.str(fields.get("password")).trim();
		if (!username.isEmpty() && byName(username, account) != null)
			return failure(tr ? "Bu kullanıcı adı alınmış!" : "This username is already taken!");
		if (!email.isEmpty() && byEmail(email, account) != null)
			return failure(tr ? "Bu e-posta adresi ile kayıtlı bir hesap var!" : "An account with this e-mail address already exists!");
		if (!password.isEmpty() && password.length() < 6)
			return failure(tr ? "Şifre en az 6 karakter içermelidir!" : "The password must be at least 6 characters!");
		if (!username.isEmpty())
			account.username = username;
		if (!email.isEmpty())
			account.email = email;
		if (!password.isEmpty())
			account.password = password;
		account.isPublic = "true".equalsIgnoreCase(Json.str(fields.get("isPublic")));
		setPicture(account, Json.str(fields.get("profilePicture")));
		if (fields.containsKey("token"))
			account.deviceToken = Json.str(fields.get("token")).trim();
		if (flights.airport(Json.str(fields.get("airportCode"))) != null)
			account.airportCode = Json.str(fields.get("airportCode")).trim().toUpperCase();
		account.languageCode = tr ? "tr" : "en";
		return Json.obj("result", true, "account", json(account, Json.str(fields.get("authToken")).trim()));
	}

	synchronized Map<String, Object> logout(Map<String, Object> fields) {
		Account account = byToken(fields);
		if (account == null)
			return failure("Your session is not valid.");
		account.tokens.remove(Json.str(fields.get("authToken")).trim());
		return Json.obj("result", true);
	}

	synchronized Map<String, Object> changeStatus(Map<String, Object> fields) {
		Account account = byToken(fields);
		if (account == null)
			return failure("Your session is not valid, please sign in again!");
		account.isPublic = "true".equalsIgnoreCase(Json.str(fields.get("isPublic")));
		return Json.obj("result", true, "account", json(account, Json.str(fields.get("authToken")).trim()));
	}

	synchronized Map<String, Object> regionState(Map<String, Object> body) {
		Account account = byToken(Json.map(body.get("AccountFields")));
		if (account == null)
			return failure("Your session is not valid, please sign in again!");
		account.regionState = Json.str(body.get("RegionState")) + " " + LocalDateTime.now(flights.zone).format(Flights.BOARD_TIME);
		return Json.obj("result", true, "regionState", Json.str(body.get("RegionState")));
	}

	/** The answer of getcampaigns and getFlightHistory: the whole account, and the histories beside it. */
	synchronized Map<String, Object> account(Map<String, Object> fields) {
		Account account = byToken(fields);
		if (account == null)
			return failure("Your session is not valid, please sign in again!");
		Map<String, Object> json = json(account, Json.str(fields.get("authToken")).trim());
		return Json.obj("result", true, "account", json, "flightHistories", json.get("flightHistories"), "campaigns", json.get("campaigns"));
	}

	synchronized Map<String, Object> deleteHistory(Map<String, Object> body) {
		Map<String, Object> fields = Json.map(body.get("AccountFields"));
		Account account = byToken(fields);
		if (account == null)
			return failure("Your session is not valid, please sign in again!");
		int logId = (int) Json.num(body.get("logId"));
		boolean removed = account.histories.removeIf(h -> Json.num(h.json.get("logID")) == logId);
		if (!removed)
			return failure(turkish(account.languageCode) ? "Uçuş kaydı bulunamadı!" : "The flight record was not found!");
		return Json.obj("result", true, "account", json(account, Json.str(fields.get("authToken")).trim()));
	}

	/**
	 * Adds a flight to an account's history, with the weather at the far end, the distance and the
	 * time in the air. A flight already in the history is replaced.
	 */
	private void addHistory(Account account, Map<String, Object> flight, String airportCode) {
		Map<String, Object> path = Json.map(flight.get("path"));
		Map<String, Object> origin = Json.map(path.get("origin")), destination = Json.map(path.get("destination"));
		Flights.Airport from = flights.airport(Json.str(origin.get("originIata"))), to = flights.airport(Json.str(destination.get("destinationIata")));
		boolean tr = turkish(account.languageCode);
		History history = new History();
		Flights.Leg leg = flights.leg(Json.str(flight.get("airlineIata")), Json.str(flight.get("flightNumber")));
		history.km = from != null && to != null ? Flights.distanceKm(from, to) : 0;
		history.minutes = leg != null ? leg.minutes : Math.round(history.km / 750 * 60) + 20;
		Flights.Airport far = to;
		String weather = "", icon = "", description = "";
		if (far != null) {
			Flights.Weather w = flights.weather(far);
			weather = Json.str(w.temp);
			icon = flights.icon(w);
			description = Flights.skyText(w, tr)[1];
		}
		String afsKey = Json.str(flight.get("afskey"));
		int logId = nextLog++;
		for (History old : account.histories)
			if (Json.str(old.json.get("afsKey")).equals(afsKey))
				logId = (int) Json.num(old.json.get("logID"));
		account.histories.removeIf(h -> Json.str(h.json.get("afsKey")).equals(afsKey));
		history.json = Json.obj("afsKey", afsKey, "airlineIata", flight.get("airlineIata"), "airlineImage", flight.get("airlineImage"),
				"airlineName", flight.get("airlineName"), "flightNumber", flight.get("flightNumber"), "stad", flight.get("stad"),
				"etad", flight.get("etad"), "originIata", origin.get("originIata"), "originTr", origin.get("originTr"),
				"originEn", origin.get("originEn"), "destinationIata", destination.get("destinationIata"),
				"destinationEn", destination.get("destinationEn"), "destinationTr", destination.get("destinationTr"),
				"flightType", flight.get("categoryCode"), "flightLeg", flight.get("flightLeg"), "languageCode", tr ? "tr" : "en",
				"weather", weather, "weatherIcon", icon, "WeatherDescription", description,
				"Distance", Math.round(history.km) + " km", "Duration", Flights.duration(history.minutes, tr),
				"logID", (long) logId, "airportCode", airportCode);
		account.histories.add(history);
		account.histories.sort(Comparator.comparing((History h) -> boardTime(h.json.get("stad"))).reversed());
	}

	private static LocalDateTime boardTime(Object value) {
		try {
			return LocalDateTime.parse(Json.str(value), Flights.BOARD_TIME);
		} catch (RuntimeException e) {
			return LocalDateTime.MIN;
		}
	}

	/** Stores or replaces the device's flight alert and logs the flight into the account's history. */
	synchronized Map<String, Object> addAlert(Map<String, Object> alert) {
		String device = Json.str(alert.get("DeviceTokenStr")).trim();
		alerts.put(device, alert);
		Account account = accounts.get((int) Json.num(alert.get("AccountId")));
		if (account != null) {
			boolean departure = !"ARR".equalsIgnoreCase(Json.str(alert.get("FlightLegStr")));
			Map<String, Object> flight = Json.obj("afskey", alert.get("AfsKey"), "airlineIata", alert.get("AirlineIataCodeStr"),
					"airlineImage", alert.get("AirlineImage"), "airlineName", alert.get("AirlineName"), "flightNumber", alert.get("FlightNumberStr"),
					"stad", alertTime(alert.get("Stad")), "etad", alertTime(alert.get("Etad")),
					"categoryCode", "INT".equalsIgnoreCase(Json.str(alert.get("FlightTypeStr"))) ? "INTERNATIONAL" : "DOMESTIC",
					"flightLeg", departure ? "DEPARTURE" : "ARRIVAL",
					"path", Json.obj("origin", Json.obj("originIata", alert.get("OriginIata"), "originTr", alert.get("OriginStrTr"), "originEn", alert.get("OriginStr")),
							"destination", Json.obj("destinationIata", alert.get("DestinationIata"), "destinationTr", alert.get("DestinationStrTr"),
									"destinationEn", alert.get("DestinationStr"))));
			String language = Json.str(alert.get("languageCode"));
			if (!language.isEmpty())
				account.languageCode = language.toLowerCase();
			addHistory(account, flight, Json.str(alert.get("AirportCode")));
		}
		return Json.obj("result", true, "alerts", (long) alerts.size());
	}

	/** "MM.dd.yyyy HH:mm:00" as the alert sends it, back to the board's "dd.MM.yyyy HH:mm". */
	private static String alertTime(Object value) {
		String text = Json.str(value);
		try {
			return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("MM.dd.yyyy HH:mm:ss")).format(Flights.BOARD_TIME);
		} catch (RuntimeException e) {
			return "";
		}
	}

	synchronized Map<String, Object> removeAlert(Map<String, Object> alert) {
		String device = Json.str(alert.get("DeviceTokenStr")).trim();
		Map<String, Object> stored = alerts.get(device);
		boolean removed = stored != null && Json.str(stored.get("AfsKey")).equals(Json.str(alert.get("AfsKey")));
		if (removed)
			alerts.remove(device);
		return Json.obj("result", true, "removed", removed, "alerts", (long) alerts.size());
	}
}
