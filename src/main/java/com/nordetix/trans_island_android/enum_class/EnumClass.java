/*
 * Ties each of twenty-five constants to one bean class through a constant-specific override of
 * getBeanClass, so a caller holding a constant can get its class without a switch. The first
 * fourteen constants, each named with a VERSION suffix, return classes from the version.vo
 * package. Of the other eleven, ten return classes from the vo package and NEARBY returns Nearby
 * from the ui package. The two groups do not pair up one to one: several version constants have no
 * data constant, and CLS and NEARBY have no version constant.
 */
package com.nordetix.trans_island_android.enum_class;

import com.nordetix.trans_island_android.ui.Nearby;
import com.nordetix.trans_island_android.version.vo.AppInfoVerison;
import com.nordetix.trans_island_android.version.vo.AppInterfaceVersion;
import com.nordetix.trans_island_android.version.vo.BanciVersion;
import com.nordetix.trans_island_android.version.vo.DaysCountVersion;
import com.nordetix.trans_island_android.version.vo.DiquAndZDVersion;
import com.nordetix.trans_island_android.version.vo.DiquVersion;
import com.nordetix.trans_island_android.version.vo.JieJiaVersion;
import com.nordetix.trans_island_android.version.vo.UseProvisionVersion;
import com.nordetix.trans_island_android.version.vo.XianluVersion;
import com.nordetix.trans_island_android.version.vo.ZDBaseVersion;
import com.nordetix.trans_island_android.version.vo.ZhandianVersion;
import com.nordetix.trans_island_android.version.vo.ZhouBianTypeVersion;
import com.nordetix.trans_island_android.version.vo.ZhouBianVersion;
import com.nordetix.trans_island_android.version.vo.ZuoWeiVersion;
import com.nordetix.trans_island_android.vo.AppInfo;
import com.nordetix.trans_island_android.vo.BanciData;
import com.nordetix.trans_island_android.vo.CheLiangData;
import com.nordetix.trans_island_android.vo.DiquAndZD;
import com.nordetix.trans_island_android.vo.DiquData;
import com.nordetix.trans_island_android.vo.JiejiaData;
import com.nordetix.trans_island_android.vo.UseProvision;
import com.nordetix.trans_island_android.vo.XianluData;
import com.nordetix.trans_island_android.vo.ZhandianData;
import com.nordetix.trans_island_android.vo.ZhouBianData;

public enum EnumClass {
	/**
	 * Each override narrows the return type from Class<?> to the exact Class of its bean, which
	 * Java allows as a covariant return; code that calls through the EnumClass type still sees
	 * only Class<?>.
	 */
	BCSVERSION {

		@Override
		public Class<BanciVersion> getBeanClass() {
			return BanciVersion.class;
		}

	},
	ZUOWEIVERSION {

		@Override
		public Class<ZuoWeiVersion> getBeanClass() {
			return ZuoWeiVersion.class;
		}

	},
	JJRSVERSION {

		@Override
		public Class<JieJiaVersion> getBeanClass() {
			return JieJiaVersion.class;
		}

	},
	DQSVERSION {

		@Override
		public Class<DiquVersion> getBeanClass() {
			return DiquVersion.class;
		}
	},
	ZDSVERSION {

		@Override
		public Class<ZhandianVersion> getBeanClass() {
			return ZhandianVersion.class;
		}
	},
	XLSVERSION {

		@Override
		public Class<XianluVersion> getBeanClass() {
			return XianluVersion.class;
		}
	},
	/**
	 * Spelled with three S letters, while its data constant further down is ZBSS.
	 */
	ZBSSSVERSION {

		@Override
		public Class<ZhouBianVersion> getBeanClass() {
			return ZhouBianVersion.class;
		}
	},
	USEVERSION {

		@Override
		public Class<UseProvisionVersion> getBeanClass() {
			return UseProvisionVersion.class;
		}
	},
	/**
	 * APPVERSIONVERSION returns the version class AppInfoVerison, while APPVERSION further down
	 * returns the data class AppInfo; the two names are easy to mix up.
	 */
	APPVERSIONVERSION {

		@Override
		public Class<AppInfoVerison> getBeanClass() {
			return AppInfoVerison.class;
		}
	},
	ZBSSTYPEVERSION {

		@Override
		public Class<ZhouBianTypeVersion> getBeanClass() {
			return ZhouBianTypeVersion.class;
		}
	},
	ZDBASEVERSION {

		@Override
		public Class<ZDBaseVersion> getBeanClass() {
			return ZDBaseVersion.class;
		}
	},
	APPINTERFACEVERSION {

		@Override
		public Class<AppInterfaceVersion> getBeanClass() {
			return AppInterfaceVersion.class;
		}
	},
	DAYSCOUNTVERSION {

		@Override
		public Class<DaysCountVersion> getBeanClass() {
			return DaysCountVersion.class;
		}
	},
	DQANDZHANDIANVERSION {
		@Override
		public Class<DiquAndZDVersion> getBeanClass() {
			return DiquAndZDVersion.class;
		}
	},
	/**
	 * From here on each constant returns a data class rather than a version class.
	 */
	BCS {

		@Override
		public Class<BanciData> getBeanClass() {
			return BanciData.class;
		}
	},
	CLS {

		@Override
		public Class<CheLiangData> getBeanClass() {
			return CheLiangData.class;
		}
	},
	JJRS {

		@Override
		public Class<JiejiaData> getBeanClass() {
			return JiejiaData.class;
		}
	},
	DQS {

		@Override
		public Class<DiquData> getBeanClass() {
			return DiquData.class;
		}
	},
	ZDS {

		@Override
		public Class<ZhandianData> getBeanClass() {
			return ZhandianData.class;
		}

	},
	XLS {

		@Override
		public Class<XianluData> getBeanClass() {
			return XianluData.class;
		}
	},
	ZBSS {

		@Override
		public Class<ZhouBianData> getBeanClass() {
			return ZhouBianData.class;
		}
	},
	USE {

		@Override
		public Class<UseProvision> getBeanClass() {
			return UseProvision.class;
		}
	},
	APPVERSION {

		@Override
		public Class<AppInfo> getBeanClass() {
			return AppInfo.class;
		}
	},
	DQANDZHANDIAN {

		@Override
		public Class<DiquAndZD> getBeanClass() {
			return DiquAndZD.class;
		}
	},
	/**
	 * The only constant whose class comes from the ui package rather than a vo package.
	 */
	NEARBY {

		@Override
		public Class<Nearby> getBeanClass() {
			return Nearby.class;
		}
	};

	/**
	 * Abstract, so every constant must supply its own body; a constant added without one does not
	 * compile.
	 */
	public abstract Class<?> getBeanClass();

}
