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
 * Table adapter for the {@link WhiteListDeliver} model class.
 */
public final class WhiteListDeliverTable extends g_2<WhiteListDeliver> {

	public static final c_2<Integer> idProperty = new c_2<Integer>(WhiteListDeliver.class, "id");
	/**
	 * Column names use snake_case (host_id, phone_num) unlike the Java fields; SQL, cursor reads
	 * and A0 use the column names.
	 */
	public static final c_2<String> hostIdProperty = new c_2<String>(WhiteListDeliver.class, "host_id");
	public static final c_2<String> phoneNumProperty = new c_2<String>(WhiteListDeliver.class, "phone_num");

	public static final h.m.a.a.i.e.h0.a_2[] allProperties = new a_2[]{idProperty, hostIdProperty, phoneNumProperty};

	public WhiteListDeliverTable(h.m.a.a.d.c_2 holder) { super(holder); }

	@Override
	public final Class<WhiteListDeliver> F() {
		return WhiteListDeliver.class;
	}

	@Override
	public final String m() {
		return "`WhiteListDeliverTable`";
	}

	@Override
	public final  h.m.a.a.i.e.h0.a_2[] b0() {
		return allProperties;
	}

	@Override
	public final String E0() {
		// Four placeholders: id is both set (1) and matched (4), as w binds it.
		return "UPDATE `WhiteListDeliverTable` SET `id`=?,`host_id`=?,`phone_num`=? WHERE `id`=?";
	}

	@Override
	public final String p0() {
		return "CREATE TABLE IF NOT EXISTS `WhiteListDeliverTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `host_id` TEXT, `phone_num` TEXT)";
	}

	@Override
	public final String s0() {
		return "DELETE FROM `WhiteListDeliverTable` WHERE `id`=?";
	}

	@Override
	public final String c0() {
		return "id";
	}

	@Override
	public final String w0() {
		// Leaves out id so AUTOINCREMENT assigns it; two placeholders filled by y.
		return "INSERT INTO `WhiteListDeliverTable`(`host_id`,`phone_num`) VALUES (?,?)";
	}

	@Override
	public final String o0() {
		// Three placeholders: id at 1, then y with start 1 fills 2 and 3.
		return "INSERT INTO `WhiteListDeliverTable`(`id`,`host_id`,`phone_num`) VALUES (?,?,?)";
	}

	@Override
	public final void N(j_2 cursor, WhiteListDeliver model) {
		model.setHostId(cursor.U0("host_id"));
		model.setPhoneNum(cursor.U0("phone_num"));
		model.id = cursor.C0("id");
	}

	@Override
	public final h.m.a.a.i.h.d_2<WhiteListDeliver> Y() {
		return new h.m.a.a.i.h.a_2<>();
	}

	@Override
	public final Number x(WhiteListDeliver model) {
		return model.id;
	}

	@Override
	public final void b(h.m.a.a.j.m.g_2 statement, WhiteListDeliver object) {
		statement.e(1, object.id);
	}

	@Override
	public final void e(ContentValues values, WhiteListDeliver model) {
		values.put("`id`", model.id);
		g(values, model);
	}

	@Override
	public final WhiteListDeliver Q() {
		return new WhiteListDeliver();
	}

	@Override
	public final void g(ContentValues values, WhiteListDeliver model) {
		values.put("`host_id`", model.getHostId());
		values.put("`phone_num`", model.getPhoneNum());
	}

	@Override
	public final void y(h.m.a.a.j.m.g_2 statement, WhiteListDeliver model, int start) {
		// With start = 1, host_id goes to 2 and phone_num to 3.
		statement.h(1 + start, model.getHostId());
		statement.h(2 + start, model.getPhoneNum());
	}

	@Override
	public final void s(h.m.a.a.j.m.g_2 statement, WhiteListDeliver model) {
		statement.e(1, model.id);
		y(statement, model, 1);
	}

	@Override
	public final void w(h.m.a.a.j.m.g_2 statement, WhiteListDeliver model) {
		statement.e(1, model.id);
		statement.h(2, model.getHostId());
		statement.h(3, model.getPhoneNum());
		statement.e(4, model.id);
	}

	@Override
	public final boolean D(WhiteListDeliver model, i_2 wrapper) {
		// An id of 0 or less returns false with no query, so an unsaved model is treated as not
		// stored.
		return model.id > 0 && x.j().C(WhiteListDeliver.class).m1(I(model)).b0(wrapper);
	}

	@Override
	public final u I(WhiteListDeliver model) {
		u clause = u.p1();
		clause.m1(idProperty.h0(model.id));
		return clause;
	}

	@Override
	public final h.m.a.a.i.e.h0.c_2 A0(String name) {
		switch (h.m.a.a.i.c_2.t1(name)) {
			case "`id`": {
				return idProperty;
			}
			case "`host_id`": {
				return hostIdProperty;
			}
			case "`phone_num`": {
				return phoneNumProperty;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final void q(WhiteListDeliver model, Number id) {
		// intValue keeps only the low 32 bits, so ids beyond int range would wrap.
		model.id = id.intValue();
	}
}
