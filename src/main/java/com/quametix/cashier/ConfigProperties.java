/*
 * Reads server addresses and a production flag from the asset file cfg.properties into one shared
 * instance. getInstance creates that instance lazily, with double-checked locking on a volatile
 * field, so the file is read only until one load succeeds. The static helpers are separate from
 * the instance: inputStreamToString drains a stream into text, and encryptInputStream passes that
 * UTF-8 text with CONFIG_KEY to Des3Util.encrypt.
 */
package com.quametix.cashier;

import android.content.Context;

import com.quametix.cashier.utils.Des3Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class ConfigProperties
{
	private static final int BUFFER_SIZE =  4096;
	private static final String ENCODING = "UTF-8";
	private static final String CONFIG_KEY = "CONFIG_KEY_PLACEHOLDER";
	private static final boolean ENCRYPT = false;
	private String openApiUrl;
	private String mpayApiUrl;
	private boolean isProduct;

	/**
	 * Volatile, so a thread that sees it non-null also sees the fields the constructor set. It
	 * stays null if construction throws, so the next getInstance call tries again.
	 */
	private static volatile ConfigProperties config = null;

	public static ConfigProperties getInstance(Context ctx)
	{
		if (config == null)
		{
			synchronized (ConfigProperties.class)
			{
				if (config == null)
				{
					config = new ConfigProperties(ctx);
				}
			}
		}
		return config;
	}

	private ConfigProperties(Context ctx)
	{
		try
		{
			Properties pro = new Properties();
			try (InputStream is = ctx.getAssets().open("cfg.properties")) {
				pro.load(is);
			}
			// A missing key yields null rather than an error.
			openApiUrl = pro.getProperty("openApiAddress");
			mpayApiUrl = pro.getProperty("mpayAddress");
			// An absent value, or any value other than "true" ignoring case, gives false.
			isProduct = Boolean.parseBoolean(pro.getProperty("isProduct", "false"));
		} catch (Exception e)
		{
			SFPayLog.e("ConfigProperties", "加载配置文件错误：" + e.getMessage() + "," + e.getStackTrace());
			throw new RuntimeException("读取配置文件失败，openApiUrl、mpayApiUrl为null，不能继续玩耍~");
		}
	}

	public String getOpenApiUrl()
	{
		return openApiUrl;
	}

	public String getMpayApiUrl()
	{
		return mpayApiUrl;
	}

	public boolean isProduct()
	{
		return isProduct;
	}

	public static String encryptInputStream(InputStream is) throws Exception
	{
		return Des3Util.encrypt(inputStreamToString(is, ENCODING), CONFIG_KEY);
	}

	public static String inputStreamToString(InputStream in, String encoding) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		// Bytes are collected first and decoded once at the end, so a multi-byte character split
		// across two 4096-byte reads is not broken.
		while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
			outStream.write(data, 0, count);
		return new String(outStream.toByteArray(), encoding);
	}
}
