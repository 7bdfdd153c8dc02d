/*
 * Keeps a fixed table of professions, keyed 1 to 11 in insertion order. A static initializer
 * builds it once from a string-array resource, read through the application context. Lookups by id
 * and the ordered collection are both served from this map.
 */
package com.valvitor.api.data.app;

import android.content.Context;

import com.valvitor.R;
import com.valvitor.ui.WJApplication;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfessionBox {
	private static final Map<Integer, Profession> professions = new LinkedHashMap<>();
	
	static {
		Context context = WJApplication.getAppContext();
		final String [] array = context.getResources().getStringArray(R.array.professions);
		// Entry n takes array[n-1], so the resource must hold at least eleven items.
		professions.put(1, new Profession(1, array[0]));
		professions.put(2, new Profession(2, array[1]));
		professions.put(3, new Profession(3, array[2]));
		professions.put(4, new Profession(4, array[3]));
		professions.put(5, new Profession(5, array[4]));
		professions.put(6, new Profession(6, array[5]));
		professions.put(7, new Profession(7, array[6]));
		professions.put(8, new Profession(8, array[7]));
		professions.put(9, new Profession(9, array[8]));
		professions.put(10, new Profession(10, array[9]));
		professions.put(11, new Profession(11, array[10]));
	}
	
	public static Profession getProfession(int id) {
		// Returns null for any id outside 1 to 11.
		return professions.get(id);
	}
	
	public static Collection<Profession> getProfessions() {
		return professions.values();
	}
}
