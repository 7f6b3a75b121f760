package app.data;

import android.content.ContentValues;

import h.m.a.a.i.e.h0.a_2;
import h.m.a.a.i.e.h0.c_2;
import h.m.a.a.i.e.u;
import h.m.a.a.i.e.x;
import h.m.a.a.j.g_2;
import h.m.a.a.j.m.i_2;
import h.m.a.a.j.m.j_2;

/**
 * Table adapter for the {@link Province} model class.
 */
public final class ProvinceTable extends g_2<Province> {

	public static final c_2<Integer> idProperty = new c_2<Integer>(Province.class, "id");
	public static final c_2<String> provCdProperty = new c_2<String>(Province.class, "provCd");
	public static final c_2<String> provNmProperty = new c_2<String>(Province.class, "provNm");
	public static final c_2<String> cityCdProperty = new c_2<String>(Province.class, "cityCd");
	public static final c_2<String> cityNmProperty = new c_2<String>(Province.class, "cityNm");
	public static final c_2<String> countyCdProperty = new c_2<String>(Province.class, "countyCd");
	public static final c_2<String> countyNmProperty = new c_2<String>(Province.class, "countyNm");

	/**
	 * Same order as the columns in the CREATE statement.
	 */
	public static final h.m.a.a.i.e.h0.a_2[] allProperties = new a_2[]{idProperty, provCdProperty, provNmProperty, cityCdProperty, cityNmProperty, countyCdProperty, countyNmProperty};

	public ProvinceTable(h.m.a.a.d.c_2 holder) { super(holder); }

	@Override
	public final Class<Province> F() {
		return Province.class;
	}

	@Override
	public final String m() {
		return "`ProvinceTable`";
	}

	@Override
	public final  h.m.a.a.i.e.h0.a_2[] b0() {
		return allProperties;
	}

	@Override
	public final String E0() {
		// Eight placeholders: id is both set (1) and matched (8), as w binds it.
		return "UPDATE `ProvinceTable` SET `id`=?,`provCd`=?,`provNm`=?,`cityCd`=?,`cityNm`=?,`countyCd`=?,`countyNm`=? WHERE `id`=?";
	}

	@Override
	public final String p0() {
		return "CREATE TABLE IF NOT EXISTS `ProvinceTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `provCd` TEXT, `provNm` TEXT, `cityCd` TEXT, `cityNm` TEXT, `countyCd` TEXT, `countyNm` TEXT)";
	}

	@Override
	public final String s0() {
		return "DELETE FROM `ProvinceTable` WHERE `id`=?";
	}

	@Override
	public final String c0() {
		return "id";
	}

	@Override
	public final String w0() {
		// Leaves out id so AUTOINCREMENT assigns it; six placeholders, filled by y starting at
		// offset 0.
		return "INSERT INTO `ProvinceTable`(`provCd`,`provNm`,`cityCd`,`cityNm`,`countyCd`,`countyNm`) VALUES (?,?,?,?,?,?)";
	}

	@Override
	public final String o0() {
		// Includes id; seven placeholders, with id at 1 and the other columns from s through y at
		// offset 1.
		return "INSERT INTO `ProvinceTable`(`id`,`provCd`,`provNm`,`cityCd`,`cityNm`,`countyCd`,`countyNm`) VALUES (?,?,?,?,?,?,?)";
	}

	@Override
	public final void N(j_2 cursor, Province model) {
		model.setCityCd(cursor.U0("cityCd"));
		model.setCityNm(cursor.U0("cityNm"));
		model.setCountyCd(cursor.U0("countyCd"));
		model.setCountyNm(cursor.U0("countyNm"));
		model.setProvCd(cursor.U0("provCd"));
		model.setProvNm(cursor.U0("provNm"));
		model.id = cursor.C0("id");
	}

	@Override
	public final h.m.a.a.i.h.d_2<Province> Y() {
		return new h.m.a.a.i.h.a_2<>();
	}

	@Override
	public final Number x(Province model) {
		return model.id;
	}

	@Override
	public final void b(h.m.a.a.j.m.g_2 statement, Province object) {
		// Binds only the id, matching the single placeholder in the DELETE statement.
		statement.e(1, object.id);
	}

	@Override
	public final void e(ContentValues values, Province model) {
		// Adds id, then uses g for the rest; g alone never writes id.
		values.put("`id`", model.id);
		g(values, model);
	}

	@Override
	public final Province Q() {
		return new Province();
	}

	@Override
	public final void g(ContentValues values, Province model) {
		values.put("`provCd`", model.getProvCd());
		values.put("`provNm`", model.getProvNm());
		values.put("`cityCd`", model.getCityCd());
		values.put("`cityNm`", model.getCityNm());
		values.put("`countyCd`", model.getCountyCd());
		values.put("`countyNm`", model.getCountyNm());
	}

	@Override
	public final void y(h.m.a.a.j.m.g_2 statement, Province model, int start) {
		// Positions are start-based; with start = 1, provCd goes to 2 and countyNm to 7.
		statement.h(1 + start, model.getProvCd());
		statement.h(2 + start, model.getProvNm());
		statement.h(3 + start, model.getCityCd());
		statement.h(4 + start, model.getCityNm());
		statement.h(5 + start, model.getCountyCd());
		statement.h(6 + start, model.getCountyNm());
	}

	@Override
	public final void s(h.m.a.a.j.m.g_2 statement, Province model) {
		statement.e(1, model.id);
		y(statement, model, 1);
	}

	@Override
	public final void w(h.m.a.a.j.m.g_2 statement, Province model) {
		statement.e(1, model.id);
		statement.h(2, model.getProvCd());
		statement.h(3, model.getProvNm());
		statement.h(4, model.getCityCd());
		statement.h(5, model.getCityNm());
		statement.h(6, model.getCountyCd());
		statement.h(7, model.getCountyNm());
		statement.e(8, model.id);
	}

	@Override
	public final boolean D(Province model, i_2 wrapper) {
		// An id of 0 or less returns false with no query, so a new model whose id is still 0
		// counts as not stored.
		return model.id > 0 && x.j().C(Province.class).m1(I(model)).b0(wrapper);
	}

	@Override
	public final u I(Province model) {
		u clause = u.p1();
		clause.m1(idProperty.h0(model.id));
		return clause;
	}

	@Override
	public final h.m.a.a.i.e.h0.c_2 A0(String name) {
		// Keys include backticks; any other name throws.
		switch (h.m.a.a.i.c_2.t1(name)) {
			case "`id`": {
				return idProperty;
			}
			case "`provCd`": {
				return provCdProperty;
			}
			case "`provNm`": {
				return provNmProperty;
			}
			case "`cityCd`": {
				return cityCdProperty;
			}
			case "`cityNm`": {
				return cityNmProperty;
			}
			case "`countyCd`": {
				return countyCdProperty;
			}
			case "`countyNm`": {
				return countyNmProperty;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final void q(Province model, Number id) {
		// intValue keeps only the low 32 bits, so ids beyond int range would wrap.
		model.id = id.intValue();
	}
}
