package com.app.ad.adapter.gro.more;

public final class R
{
	public static final class id 
	{
		public static final int highlight;

		static {
			highlight = 0x7f0801a2;
		}

		public static final int primaryViewId;

		static {
			primaryViewId = 0x7f08032f;
		}

		public static final int secondaryViewId;

		static {
			secondaryViewId = 0x7f080399;
		}

		public static final int tertiaryViewId = com.weltalia.together.R.id.tertiaryViewId;

		public static final int splashLayout = com.weltalia.together.R.id.splashLayout;
	}

	public static final class layout
	{
		public static final int adLayout;

		static {
			adLayout = 0x7f0b0050;
		}
	}

	public static final class xml
	{
		public static final int configXml = 0x7f120004;
		public static final int settingsXml = 0x7f120005;
		public static final int rulesXml = 0x7f120007;
	}
}
