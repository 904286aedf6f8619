/*
 * Sorts LogonBeans with BeanComparator, by one property and by a list of properties. The test
 * checks Thai collation order and that equal null values fall through to the next key.
 */
package com.fs.bean.gener;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fs.bean.LogonBean;

class BeanComparatorTest {

	@Test
	void sortsThaiWordsInThaiOrder() {
		List<LogonBean> beans = new ArrayList<>();
		for (String name : new String[] { "คน", "ไข่", "เกาะ", "ขวด", "กา", "ไข" }) {
			LogonBean bean = new LogonBean();
			bean.setName(name);
			beans.add(bean);
		}
		// The comparator reads the name property of each bean.
		Collections.sort(beans, new BeanComparator("name"));
		List<String> names = new ArrayList<>();
		for (LogonBean bean : beans)
			names.add(bean.getName());
		// leading vowels sort after their consonant, tone marks only break ties
		assertEquals(List.of("กา", "เกาะ", "ขวด", "ไข", "ไข่", "คน"), names);
	}

	@Test
	void equalNullsFallThroughToTheNextKey() {
		LogonBean a = new LogonBean();
		a.setUser("a");
		LogonBean b = new LogonBean();
		b.setUser("b");
		// Neither bean has a name, so the name key ties and user decides the order: a sorts before
		// b.
		BeanComparator comparator = new BeanComparator(new String[] { "name", "user" });
		// Only the sign of compare is fixed, so the result is reduced to -1, 0 or 1 before
		// checking.
		assertEquals(-1, Integer.signum(comparator.compare(a, b)));
		assertEquals(1, Integer.signum(comparator.compare(b, a)));
	}
}
