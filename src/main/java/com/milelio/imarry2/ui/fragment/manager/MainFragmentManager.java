/*
 * Keeps one shared instance that swaps the main screen's four fragments into R.id.content_frame,
 * chosen by a position from 1 to 4. show opens a transaction, hides every fragment created so far,
 * replaces the container with the chosen fragment and commits. clear adds a remove for each cached
 * fragment to a new transaction, then drops every cached fragment and the instance, so the next
 * getInstance builds a new manager around the FragmentManager it is given.
 */
package com.milelio.imarry2.ui.fragment.manager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.milelio.imarry2.R;
import com.milelio.imarry2.ui.fragment.main.FragmentHome;
import com.milelio.imarry2.ui.fragment.main.FragmentMarryCircle;
import com.milelio.imarry2.ui.fragment.main.FragmentPersonInfo;
import com.milelio.imarry2.ui.fragment.main.FragmentSetting;

/**  
 * 
 *  碎片管理器
 */
public class MainFragmentManager {
	/**
	 * The manager passed to the first getInstance call after creation or clear; every transaction
	 * here is started on it.
	 */
	private FragmentManager fragmentManager;
	private FragmentHome fragmentHome;
	private FragmentMarryCircle fragmentMarryCircle;
	private FragmentPersonInfo fragmentPersonInfo;
	private FragmentSetting fragmentSetting;
	/**
	 * Non-null from the first getInstance call until clear resets it.
	 */
	private static MainFragmentManager instance;

	/**
	 * 构造函数
	 * @param fragmentManager  fragment管理器
	 */
	private MainFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * 获取单例对象
	 * @param fragmentManager  fragment管理器
	 * @return
	 */
	public static MainFragmentManager getInstance(FragmentManager fragmentManager) {
		// Only the first call's argument is used: later calls with a different FragmentManager get
		// the existing instance until clear sets it back to null.
		if (instance == null) {
			instance = new MainFragmentManager(fragmentManager);
		}

		return instance;
	}

	/**
	 * 显示fragement
	 * @param position
	 */
	public void show(int position) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every cached fragment is hidden in the same transaction before the chosen one is put in
		// place.
		hide(transaction);

		// Position 1 is home, 2 person info, 3 marry circle and 4 setting; any other value only
		// hides the cached fragments and commits.
		if (position == 1) {
			// Home and setting are created once and reused on later calls, so their instances
			// persist between switches.
			if (fragmentHome == null) {
				fragmentHome = new FragmentHome();
			}

			transaction.replace(R.id.content_frame, fragmentHome);
			transaction.show(fragmentHome);
		}

		if (position == 2) {

			// Positions 2 and 3 build a new fragment on every call and overwrite the field, so
			// each visit starts from a new instance.
			fragmentPersonInfo = new FragmentPersonInfo();

			transaction.replace(R.id.content_frame, fragmentPersonInfo);
			transaction.show(fragmentPersonInfo);
		}

		if (position == 3) {

			fragmentMarryCircle = new FragmentMarryCircle();
			
			transaction.replace(R.id.content_frame, fragmentMarryCircle);
			transaction.show(fragmentMarryCircle);
		}

		if (position == 4) {
			if (fragmentSetting == null) {
				fragmentSetting = new FragmentSetting();
			}

			transaction.replace(R.id.content_frame, fragmentSetting);
			transaction.show(fragmentSetting);
		}

		transaction.commit(); // 提交
	}

	/**
	 * Only fields that are non-null are touched, because a fragment that was never created has
	 * nothing to hide.
	 */
	private void hide(FragmentTransaction transaction) {
		if (fragmentHome != null) {
			transaction.hide(fragmentHome);
		}

		if (fragmentMarryCircle != null) {
			transaction.hide(fragmentMarryCircle);
		}

		if (fragmentPersonInfo != null) {
			transaction.hide(fragmentPersonInfo);
		}

		if (fragmentSetting != null) {
			transaction.hide(fragmentSetting);
		}
	}

	/**
	 * 清除
	 */
	public void clear() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (fragmentHome != null) {
			transaction.remove(fragmentHome);
		}

		if (fragmentPersonInfo != null) {
			transaction.remove(fragmentPersonInfo);
		}
		if (fragmentMarryCircle != null) {
			transaction.remove(fragmentMarryCircle);
		}
		if (fragmentSetting != null) {
			transaction.remove(fragmentSetting);
		}

		// With the fields and instance cleared, the next getInstance and show calls build
		// everything anew.
		fragmentHome = null;
		fragmentPersonInfo = null;
		fragmentMarryCircle = null;
		fragmentSetting = null;
		instance = null;
	}
}
