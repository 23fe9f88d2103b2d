/*
 * Loads airports, airlines, gates and a daily timetable once in the constructor, then works out
 * every board, track entry and weather report on each call from the current time. Each timetable
 * row is expanded into outbound and return legs for each listed departure time. instance() turns a
 * leg and a day into one flight whose delay and cancellation come from a hash of its afskey and
 * airline, so the same flight looks the same on every call. board() gathers those flights over
 * yesterday, today and tomorrow, and remark(), gate(), flightJson() and trackJson() read the same
 * hash and the clock to fill each row. weather() mixes the city's monthly means, a per-day hash
 * and sun() for sunrise and sunset.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the airport group's flight information service (flight boards, flight tracks) and
 * for the weather service behind the CMS. Airports, airlines, gates and the daily schedule come
 * from stubs/server/data; every board is worked out at request time around the current time:
 * dates, delays, cancellations, gates, check-in counters, belts and the remark of each flight.
 * Weather is worked out from each city's climate, the date, the hour and the sun's position.
 */
final class Flights {

	static final DateTimeFormatter BOARD_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
	static final String WEATHER_ICON_URL = "http://weather-cms.example/icons/";
	static final String CITY_IMAGE_URL = "http://mobileapp.airportguide.example/images/cities/";

	static final class Airport {
		String code, nameEN, nameTR, cityEN, cityTR, countryEN, countryTR;
		boolean group;
		double lat, lon, range, rainWinter, rainSummer;
		double[] temp = new double[12];
		List<String> aliases = new ArrayList<String>();
		List<Gate> gates = new ArrayList<Gate>();
	}

	static final class Gate {
		String name, type;
		double lat, lon;
	}

	static final class Leg {
		int index, depMinute, minutes;
		String airline, number, from, to;
	}

	/** One leg on one day, with what the board shows about it now. */
	static final class Instance {
		Leg leg;
		String afskey;
		LocalDateTime std, sta, etd, eta;
		boolean cancelled, international;
		int hash;
	}

	final Map<String, Airport> airports = new LinkedHashMap<String, Airport>();
	final Map<String, String[]> airlines = new LinkedHashMap<String, String[]>();
	final List<Leg> legs = new ArrayList<Leg>();
	final ZoneId zone = ZoneId.systemDefault();

	Flights(Path data) throws IOException {
		for (Object item : Json.list(Json.map(Json.parse(read(data.resolve("airports.json")))).get("airports"))) {
			Map<String, Object> row = Json.map(item);
			Airport airport = new Airport();
			airport.code = Json.str(row.get("code"));
			airport.nameEN = Json.str(row.get("nameEN"));
			airport.nameTR = Json.str(row.get("nameTR"));
			airport.cityEN = Json.str(row.get("cityEN"));
			airport.cityTR = Json.str(row.get("cityTR"));
			airport.countryEN = Json.str(row.get("countryEN"));
			airport.countryTR = Json.str(row.get("countryTR"));
			airport.group = Boolean.TRUE.equals(row.get("group"));
			airport.lat = Json.num(row.get("lat"));
			airport.lon = Json.num(row.get("lon"));
			airport.range = Json.num(row.get("range"));
			List<Object> temps = Json.list(row.get("temp"));
			for (int i = 0; i < 12; i++)
				airport.temp[i] = Json.num(temps.get(i));
			airport.rainWinter = Json.num(Json.list(row.get("rain")).get(0));
			airport.rainSummer = Json.num(Json.list(row.get("rain")).get(1));
			for (Object alias : Json.list(row.get("aliases")))
				airport.aliases.add(Json.str(alias));
			airports.put(airport.code, airport);
		}
		for (String line : lines(data.resolve("airlines.txt"))) {
			String[] parts = line.split(" ", 3);
			airlines.put(parts[0], parts);
		}
		for (String line : lines(data.resolve("gates.txt"))) {
			String[] parts = line.split("\\s+");
			Gate gate = new Gate();
			gate.name = parts[1];
			gate.type = parts[2];
			gate.lat = Double.parseDouble(parts[3]);
			gate.lon = Double.parseDouble(parts[4]);
			airports.get(parts[0]).gates.add(gate);
		}
		for (String line : lines(data.resolve("schedule.txt"))) {
			String[] parts = line.split("\\s+");
			int number = Integer.parseInt(parts[1]);
			int minutes = Integer.parseInt(parts[4]);
			for (int i = 5; i < parts.length; i++) {
				String[] hm = parts[i].split(":");
				int dep = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
				int n = number + 2 * (i - 5);
				addLeg(parts[0], n, parts[2], parts[3], dep, minutes);
				addLeg(parts[0], n + 1, parts[3], parts[2], (dep + minutes + 45) % 1440, minutes);
			}
		}
	}

	private void addLeg(String airline, int number, String from, String to, int dep, int minutes) {
		Leg leg = new Leg();
		leg.index = legs.size() + 1;
		leg.airline = airline;
		leg.number = String.format("%04d", number);
		leg.from = from;
		leg.to = to;
		leg.depMinute = dep;
		leg.minutes = minutes;
		legs.add(leg);
	}

	static String read(Path path) throws IOException {
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
	}

	static List<String> lines(Path path) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(path, StandardCharsets.UTF_8))
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				lines.add(line.trim());
		return lines;
	}

	LocalDateTime now() {
		return LocalDateTime.now(zone).withSecond(0).withNano(0);
	}

	Airport airport(String code) {
		return code == null ? null : airports.get(code.trim().toUpperCase(Locale.ROOT));
	}

	/** Finds a city by its English or Turkish name, in any case, with or without Turkish letters. */
	Airport city(String name) {
		String key = fold(name);
		if (key.isEmpty())
			return null;
		for (Airport airport : airports.values()) {
			if (fold(airport.cityEN).equals(key) || fold(airport.cityTR).equals(key) || airport.code.equals(key))
				return airport;
			for (String alias : airport.aliases)
				if (fold(alias).equals(key))
					return airport;
		}
		return null;
	}

	/** Upper case without Turkish letters, for matching what users and the app type. */
	static String fold(String text) {
		if (text == null)
			return "";
		StringBuilder out = new StringBuilder();
		for (char c : text.trim().toCharArray()) {
			switch (c) {
			case 'ı': case 'İ': case 'i': out.append('I'); break;
			case 'ş': case 'Ş': out.append('S'); break;
			case 'ğ': case 'Ğ': out.append('G'); break;
			case 'ü': case 'Ü': out.append('U'); break;
			case 'ö': case 'Ö': out.append('O'); break;
			case 'ç': case 'Ç': out.append('C'); break;
			default: out.append(Character.toUpperCase(c));
			}
		}
		return out.toString();
	}

	boolean international(Leg leg) {
		Airport from = airports.get(leg.from), to = airports.get(leg.to);
		return from == null || to == null || !from.countryEN.equals(to.countryEN);
	}

	Instance instance(Leg leg, LocalDate day) {
		Instance f = new Instance();
		f.leg = leg;
		f.afskey = day.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%04d", leg.index);
		f.hash = Math.abs((f.afskey + leg.airline).hashCode() * 31 + 7);
		f.std = day.atStartOfDay().plusMinutes(leg.depMinute);
		f.sta = f.std.plusMinutes(leg.minutes);
		int roll = f.hash % 100;
		int delay = roll < 15 ? 15 + (f.hash / 100) % 50 : 0;
		f.cancelled = roll >= 98;
		f.etd = f.std.plusMinutes(delay);
		f.eta = f.sta.plusMinutes(delay);
		f.international = international(leg);
		return f;
	}

	/** The flights of an airport's board: departures or arrivals, INT or DOM, from two hours back to twelve ahead. */
	List<Instance> board(String code, Boolean international, boolean departures) {
		LocalDateTime now = now();
		List<Instance> board = new ArrayList<Instance>();
		for (int d = -1; d <= 1; d++) {
			LocalDate day = now.toLocalDate().plusDays(d);
			for (Leg leg : legs) {
				if (!(departures ? leg.from : leg.to).equals(code))
					continue;
				Instance f = instance(leg, day);
				if (international != null && f.international != international)
					continue;
				LocalDateTime scheduled = departures ? f.std : f.sta;
				LocalDateTime expected = departures ? f.etd : f.eta;
				if (expected.isBefore(now.minusHours(2)) || scheduled.isAfter(now.plusHours(12)))
					continue;
				board.add(f);
			}
		}
		board.sort(Comparator.comparing((Instance f) -> departures ? f.std : f.sta).thenComparing(f -> f.leg.airline + f.leg.number));
		return board;
	}

	Leg leg(String airline, String number) {
		for (Leg leg : legs)
			if (leg.airline.equalsIgnoreCase(airline) && leg.number.equals(number))
				return leg;
		return null;
	}

	String[] remark(Instance f, boolean departure) {
		if (f.cancelled)
			return new String[] { "CANCELLED", "İPTAL" };
		long left = java.time.Duration.between(now(), departure ? f.etd : f.eta).toMinutes();
		boolean delayed = f.etd.isAfter(f.std);
		if (!departure) {
			if (left <= 0)
				return new String[] { "LANDED", "İNDİ" };
			return delayed ? new String[] { "DELAYED", "RÖTARLI" } : new String[] { "ON TIME", "ZAMANINDA" };
		}
		if (left <= 0)
			return new String[] { "DEPARTED", "KALKTI" };
		if (left <= 10)
			return new String[] { "GATE CLOSED", "KAPI KAPANDI" };
		if (left <= 20)
			return new String[] { "LAST CALL", "SON ÇAĞRI" };
		if (left <= 45)
			return new String[] { "BOARDING", "YOLCU ALIMI" };
		if (left <= 60)
			return new String[] { "GO TO GATE", "KAPIYA GİDİNİZ" };
		if (delayed)
			return new String[] { "DELAYED", "RÖTARLI" };
		if (left <= 180)
			return new String[] { "COUNTER OPEN", "KONTUAR AÇIK" };
		return new String[] { "ON TIME", "ZAMANINDA" };
	}

	String gate(Instance f, boolean departure) {
		Airport airport = airports.get(departure ? f.leg.from : f.leg.to);
		List<Gate> gates = new ArrayList<Gate>();
		for (Gate gate : airport.gates)
			if (gate.type.equals(f.international ? "INT" : "DOM"))
				gates.add(gate);
		if (gates.isEmpty())
			return "";
		return gates.get((f.hash / (departure ? 7 : 13)) % gates.size()).name;
	}

	Gate gate(String code, String name) {
		Airport airport = airport(code);
		if (airport != null && name != null)
			for (Gate gate : airport.gates)
				if (gate.name.equalsIgnoreCase(name.trim()))
					return gate;
		return null;
	}

	/** A flight as the app's parseFlights reads it. */
	Map<String, Object> flightJson(Instance f, boolean departure) {
		Airport from = airports.get(f.leg.from), to = airports.get(f.leg.to);
		String[] airline = airlines.get(f.leg.airline);
		String[] remark = remark(f, departure);
		String checkin = "";
		String carousel = "";
		if (departure && !f.cancelled) {
			int first = (f.international ? 41 : 1) + (f.hash / 3) % 20 * 2;
			checkin = first + "-" + (first + 3);
		}
		if (!departure && !f.cancelled && !f.eta.isAfter(now().plusMinutes(20)))
			carousel = String.valueOf(1 + (f.hash / 11) % 8);
		return Json.obj("afskey", f.afskey, "airlineIata", f.leg.airline, "airlineImage", f.leg.airline + ".gif",
				"airlineName", airline == null ? f.leg.airline : airline[2], "flightNumber", f.leg.number,
				"stad", (departure ? f.std : f.sta).format(BOARD_TIME), "etad", (departure ? f.etd : f.eta).format(BOARD_TIME),
				"carousel", carousel, "categoryCode", f.international ? "INTERNATIONAL" : "DOMESTIC",
				"flightLeg", departure ? "DEPARTURE" : "ARRIVAL",
				"remark", Json.obj("remarkEn", remark[0], "remarkTr", remark[1]),
				"path", Json.obj("origin", Json.obj("originIata", from.code, "originTr", from.cityTR, "originEn", from.cityEN),
						"destination", Json.obj("destinationIata", to.code, "destinationTr", to.cityTR, "destinationEn", to.cityEN)),
				"checkin", checkin, "gate", f.cancelled ? "" : gate(f, departure));
	}

	/** A flight as the flight track service sends it, with the coordinates of both ends. */
	Map<String, Object> trackJson(Instance f, boolean departure) {
		Airport from = airports.get(f.leg.from), to = airports.get(f.leg.to);
		String[] airline = airlines.get(f.leg.airline);
		LocalDateTime scheduled = departure ? f.std : f.sta, expected = departure ? f.etd : f.eta;
		Map<String, Object> flight = flightJson(f, departure);
		return Json.obj("ns1.afskey", f.afskey, "ns1.airlineIata", f.leg.airline, "ns1.airlineIcao", airline == null ? "" : airline[1],
				"ns1.airlineImage", f.leg.airline + ".gif", "ns1.airlineName", airline == null ? f.leg.airline : airline[2],
				"ns1.flightNumber", f.leg.number, "ns1.categoryCode", f.international ? "INTERNATIONAL" : "DOMESTIC",
				"ns1.flightLeg", departure ? "DEPARTURE" : "ARRIVAL", "ns1.stad", scheduled.format(BOARD_TIME),
				"ns1.etad", expected.format(BOARD_TIME),
				"ns1.atad", !f.cancelled && !expected.isAfter(now()) ? expected.format(BOARD_TIME) : "",
				"ns1.path", Json.obj(
						"ns1.origin", Json.obj("ns1.originTr", from.cityTR, "ns1.originEn", from.cityEN,
								"ns1.latitude", String.valueOf(from.lat), "ns1.longitude", String.valueOf(from.lon)),
						"ns1.destination", Json.obj("ns1.destinationTr", to.cityTR, "ns1.destinationEn", to.cityEN,
								"ns1.latitude", String.valueOf(to.lat), "ns1.longitude", String.valueOf(to.lon))),
				"checkin", flight.get("checkin"), "gate", flight.get("gate"));
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double distanceKm(Airport a, Airport b) {
		return distanceKm(a.lat, a.lon, b.lat, b.lon);
	}

	static String duration(long minutes, boolean turkish) {
		long h = minutes / 60, m = minutes % 60;
		if (turkish)
			return (h > 0 ? h + " saat " : "") + m + " dakika";
		return (h > 0 ? h + (h == 1 ? " hour " : " hours ") : "") + m + (m == 1 ? " minute" : " minutes");
	}

	// ---- weather -------------------------------------------------------------------------------

	/** The weather of a city now: temperature, low, high, sky, sunrise and sunset. */
	static final class Weather {
		double temp, low, high;
		String sky;
		long sunrise, sunset;
		boolean day;
	}

	Weather weather(Airport city) {
		Instant now = Instant.now();
		// the city's own clock, near enough: UTC moved by the longitude
		LocalDateTime local = LocalDateTime.ofInstant(now, ZoneOffset.UTC).plusMinutes(Math.round(city.lon * 4));
		LocalDate date = local.toLocalDate();
		double monthPos = (date.getMonthValue() - 1) + (date.getDayOfMonth() - 15) / 30.0;
		int m0 = (int) Math.floor(monthPos), m1 = m0 + 1;
		double w = monthPos - m0;
		double mean = city.temp[(m0 + 12) % 12] * (1 - w) + city.temp[m1 % 12] * w;
		int dayHash = Math.abs((city.code + date).hashCode());
		mean += (dayHash % 51 - 25) / 10.0;
		double season = (1 + Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0)) / 2;
		double rainChance = city.rainSummer + (city.rainWinter - city.rainSummer) * (city.lat < 0 ? 1 - season : season);
		Weather weather = new Weather();
		double roll = (dayHash / 51 % 1000) / 1000.0;
		weather.sky = roll < rainChance ? (mean < 1 ? "snow" : "rain") : roll < rainChance + 0.3 ? "clouds" : "clear";
		double range = weather.sky.equals("clear") ? city.range : city.range / 2;
		double hour = local.getHour() + local.getMinute() / 60.0;
		weather.temp = round1(mean + range / 2 * Math.cos(2 * Math.PI * (hour - 15) / 24));
		weather.low = round1(mean - range / 2);
		weather.high = round1(mean + range / 2);
		weather.sunrise = sun(date, city.lat, city.lon, true);
		weather.sunset = sun(date, city.lat, city.lon, false);
		long seconds = now.getEpochSecond();
		weather.day = seconds >= weather.sunrise && seconds < weather.sunset;
		return weather;
	}

	static double round1(double value) {
		return Math.round(value * 10) / 10.0;
	}

	String icon(Weather weather) {
		String name = weather.sky.equals("clear") || weather.sky.equals("clouds") ? weather.sky + (weather.day ? "-day" : "-night") : weather.sky;
		return WEATHER_ICON_URL + name + ".png";
	}

	static String[] skyText(Weather weather, boolean turkish) {
		switch (weather.sky) {
		case "rain":
			return turkish ? new String[] { "Yağmurlu", "hafif yağmur" } : new String[] { "Rain", "light rain" };
		case "snow":
			return turkish ? new String[] { "Karlı", "hafif kar" } : new String[] { "Snow", "light snow" };
		case "clouds":
			return turkish ? new String[] { "Bulutlu", "parçalı bulutlu" } : new String[] { "Clouds", "scattered clouds" };
		default:
			return turkish ? new String[] { "Açık", "açık hava" } : new String[] { "Clear", "clear sky" };
		}
	}

	/** Sunrise or sunset of a day at a place, in epoch seconds (the almanac method, zenith 90.833). */
	static long sun(LocalDate date, double lat, double lon, boolean rise) {
		int n = date.getDayOfYear();
		double lngHour = lon / 15;
		double t = n + ((rise ? 6 : 18) - lngHour) / 24;
		double m = 0.9856 * t - 3.289;
		double l = norm(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360);
		double ra = norm(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))), 360);
		ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
		double sinDec = 0.39782 * sin(l);
		double cosDec = Math.cos(Math.asin(sinDec));
		double cosH = (Math.cos(Math.toRadians(90.833)) - sinDec * sin(lat)) / (cosDec * Math.cos(Math.toRadians(lat)));
		cosH = Math.max(-1, Math.min(1, cosH));
		double h = (rise ? 360 - Math.toDegrees(Math.acos(cosH)) : Math.toDegrees(Math.acos(cosH))) / 15;
		double ut = norm(h + ra - 0.06571 * t - 6.622 - lngHour, 24);
		return date.atStartOfDay(ZoneOffset.UTC).toEpochSecond() + Math.round(ut * 3600);
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double norm(double value, double range) {
		return ((value % range) + range) % range;
	}

	/** The day the central bank's sheet is for: today, or the last Friday at the weekend. */
	static LocalDate bankDay(LocalDate today) {
		if (today.getDayOfWeek() == DayOfWeek.SATURDAY)
			return today.minusDays(1);
		if (today.getDayOfWeek() == DayOfWeek.SUNDAY)
			return today.minusDays(2);
		return today;
	}
}
