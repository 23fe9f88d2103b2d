/*
 * Loads map points from a JSON asset file and holds each point's name, picture, texts, optional
 * wall value and x/y position. getAllPois reads the whole asset into one string, walks its "pois"
 * array and fills one object per entry through the setters. compareTo lets the resulting list be
 * sorted by name.
 */
package aero.tav.mobile.models;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poi implements Comparable<Poi> {
	private String		name;
	private String		picture;
	private String		text;
	private String		textEN;
	private String		extraWall;
	private int			xCoordinate;
	private int			yCoordinate;

	/**
	 * Returns null if the asset cannot be opened or the top-level JSON fails to parse, because the
	 * list is created only after that. A JSONException on a later entry returns the entries
	 * already added, since the list exists by then.
	 */
	public static ArrayList<Poi> getAllPois(Activity activity, String fileName)
	{
		ArrayList<Poi> pois = null;
		try {
			InputStream is = activity.getApplicationContext().getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so the lines are joined directly with nothing between
			// them before parsing.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			JSONObject json = new JSONObject(sb.toString());
			JSONArray data = json.getJSONArray("pois");
			pois = new ArrayList<Poi>();
			for (int i = 0; i < data.length(); i++) {
				// Each array element wraps its fields in a "value" object. name, pic, text, textEN
				// and frameRect are required, and a missing one stops the loop.
				JSONObject value = data.getJSONObject(i).getJSONObject("value");
				Poi poi = new Poi();
				poi.setName(value.getString("name"));
				poi.setPicture(value.getString("pic"));
				poi.setText(value.getString("text"));
				poi.setTextEN(value.getString("textEN"));
				// extraWalls is optional and defaults to an empty string, so parsed points never
				// carry a null extraWall.
				poi.setExtraWall(value.has("extraWalls") ? value.getString("extraWalls") : "");
				// Only the first two numbers of frameRect are kept, as x and y. For example, [120,
				// 340, ...] gives x 120 and y 340.
				JSONArray jsonArrayFrameRect = value.getJSONArray("frameRect");
				poi.setxCoordinate(jsonArrayFrameRect.getInt(0));
				poi.setyCoordinate(jsonArrayFrameRect.getInt(1));
				pois.add(poi);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pois;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextEN() {
		return textEN;
	}

	public void setTextEN(String textEN) {
		this.textEN = textEN;
	}

	public int getxCoordinate() {
		return xCoordinate;
	}

	public void setxCoordinate(int xCoordinate) {
		this.xCoordinate = xCoordinate;
	}

	public int getyCoordinate() {
		return yCoordinate;
	}

	public void setyCoordinate(int yCoordinate) {
		this.yCoordinate = yCoordinate;
	}

	public String getExtraWall() {
		return extraWall;
	}

	public void setExtraWall(String extraWall) {
		this.extraWall = extraWall;
	}

	/**
	 * Compares names with String.compareTo, which is case-sensitive and works on UTF-16 values, so
	 * "Zone" sorts before "atm".
	 */
	@Override
	public int compareTo(Poi poi) {
		return this.name.compareTo(poi.name);
	}
}
