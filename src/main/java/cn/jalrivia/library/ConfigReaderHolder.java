/*
 * Singleton that reads keys from properties files loaded by name, plus an optional caller-supplied
 * key lookup. getConfig first has loadProperties read the file, trying the ROOT directory, then a
 * classpath resource under ROOT_SUB, then ROOT_RESOURCES, and store it in the shared propMap. It
 * then returns the key's value, or null after logging when the key is missing. With cache off
 * every read reloads the file; with cache on the first loaded copy is kept. The getInstance
 * overloads that take arguments reconfigure the one shared instance, so they must run before the
 * reads that rely on them.
 */
package cn.jalrivia.library;

import cn.jalrivia.util.FileUtil;
import cn.jalrivia.util.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 业务服务中用来管理各种业务相关的配置。属性配置文件，从classes路径加载。也用来管理其他动态值、中间结果
 * <br>
 *  eg:
 *  ConfigReader.getConfig("UBRSConstants.ChannelId")
 *																<br>
 * 使用单例，可以保证在项目中只有一个实例。          <br>
 * 通过调用ConfigReaderHolder.getInstance()来获取本单例      <br>
 */
public class ConfigReaderHolder{
	public static final Logger logger = LoggerFactory.getLogger(ConfigReaderHolder.class);
	public static final Map<String,Properties> propMap = Collections.synchronizedMap(new HashMap<>());
	public static final Map<String,Long> propFileLastTimeMap = new HashMap<>();
	/**
	 * Replaced by setEnvironment; every file name read or written after that uses the new suffix.
	 */
	public String PROP_SUFFIX = ".properties";
    /**
     * Resolved once when the instance is built; URL.getPath keeps URL encoding, so a space in the
     * path appears as %20.
     */
    public String ROOT = Thread.currentThread().getContextClassLoader().getResource("").getPath();
	/**
	 * Swaps every "classes/java" in ROOT for "resources"; a ROOT without that text is used
	 * unchanged.
	 */
	public String ROOT_RESOURCES = ROOT.replace("classes/java", "resources");
	public String ROOT_SUB = "";
	//是否使用缓存
	public boolean cache = false;
	//请注意,是根据Environment强行定义为是否生产环境,还是应该使用接口定义更好
	public static boolean isProductionEnvironment;
	public ICustomConfig customConfig;

	public interface ICustomConfig {
		String getCustomConfig(String key);
	}

	/**
	 * 读取配置文件的属性
	 *
	 * @param propertyNameWithoutSuffix    配置文件名不带文件后缀<br>
	 * eg: ConfigReader.getInstance().getConfig("talvatia", "UBRSConstants.ChannelId")	<br>
	 *
	 * @return 如果没有对应的属性，返回null
	 */
	public String getConfig(String propertyNameWithoutSuffix, String key) {
		// loadProperties either stores the file in propMap or throws RuntimeException, so
		// properties below is not null.
		loadProperties(propertyNameWithoutSuffix);
		String value = null;
		Properties properties = propMap.get(propertyNameWithoutSuffix);
		// A key present with an empty value returns the empty string; only a missing key returns
		// null.
		if (!properties.containsKey(key)) {
			Log.error("Prop ["+propertyNameWithoutSuffix+"]no this key:"+key);
		}else{
			value = properties.getProperty(key);
		}
		return value;
	}

	public final String getCustomConfig(String key) {
		// Throws when no lookup was passed to getInstance; an exception from the lookup itself is
		// logged and yields null.
		if (customConfig == null) {
			throw new RuntimeException("请初始化cn.jalrivia.library.ConfigReader.ICustomConfig接口类");
		}
		String value = null;
		try {
			value = customConfig.getCustomConfig(key);
		} catch (Exception e) {
			logger.error("----------ConfigReader::getCustomConfig is null: {}, error msg: {}", key, e.getMessage());
		}
		return value;
	}

	/**
	 * 修改配置文件的属性值
	 */
	public void setConfig(String propertyNameWithoutSuffix, String key, String value) {
		// Writes only the file under ROOT with the current suffix, the first place loadProperties
		// tries; with cache on, the new value is not read while the earlier Properties stays in
		// propMap.
		FileUtil.ModPropFile(ROOT+propertyNameWithoutSuffix+PROP_SUFFIX,key,value);
	}

	/**
	 * 读取默认属性文件中的属性
	 *
	 * <br>
	 * eg: ConfigReader.getInstance().getConfig("UBRSConstants.ChannelId") <br>
	 *
	 * @param key 属性名
	 * @return 如果没有对应的属性，返回null
	 */
	public String getConfig(String key) {
		return getConfig(PROP.TALVATIA,key);
	}

	private void loadProperties(String propName) {
		Properties properties;
		// With cache on, a name already in propMap returns at once without touching the file.
		if (cache) {
			properties = propMap.get(propName);
			if (properties != null) {
				return;
			}
			properties = new Properties();
		} else {
			properties = new Properties();
		}
        InputStream is = null;
		try {
			// 依次尝试：ROOT目录、classpath、resources目录
			try {
				is = new FileInputStream(ROOT + propName + PROP_SUFFIX);
			} catch (Exception e) {
				// With ROOT_SUB empty the name is relative to this class's package, so
				// talvatia.properties is looked up beside this class; after setRoot it starts with
				// a slash and is taken from the classpath root.
				try {
                    is = ConfigReaderHolder.class.getResourceAsStream(ROOT_SUB + propName + PROP_SUFFIX);
                } catch (Exception e1) {
					is = new FileInputStream(ROOT_RESOURCES + propName + PROP_SUFFIX);
				}
			}
            // getResourceAsStream reports a missing resource by returning null, not by throwing,
            // so the resources directory is tried here instead.
            if(is == null) {
                is = new FileInputStream(ROOT_RESOURCES + propName + PROP_SUFFIX);
            }
			if (is == null) {
				throw new RuntimeException("Read " + propName + " fail。加载文件失败");
			}
			properties.load(is);
			propMap.put(propName,properties);
		} catch (Exception e) {
            Log.error(e.getMessage());
			// Any failure, including a file missing from all three places, is rethrown with the
			// cause attached.
			throw new RuntimeException("Read " + propName + " fail:"+e.getMessage(), e);
		} finally {
            // Closed in finally so the stream is released whether loading succeeded or threw.
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}

	public static boolean isProductionEnvironment() {
		return isProductionEnvironment;
	}

	private ConfigReaderHolder() {
	}

	private void setEnvironment(String env) {
		if(StringUtil.isEmpty(env)) {
			return;
		}
		// The environment is put before the base suffix, so a later call replaces an earlier one:
		// "dev" then "uat" gives "-uat.properties". An empty env changes neither the suffix nor the production
		// flag.
		PROP_SUFFIX = "-"+env+".properties";
		// Only the exact string "production" sets the flag; "pro" leaves it false, and the static
		// flag is shared by all code that reads it.
		isProductionEnvironment = ENVIRONMENT.PRODUCTION.equals(env);
	}

	private void setRoot(String rootSub) {
		// With ROOT "/app/classes/" and rootSub "conf", ROOT_SUB becomes "/conf/" and ROOT becomes
		// "/app/classes///conf/"; a null rootSub gives "/null/".
		ROOT_SUB = "/"+rootSub+"/";
		ROOT += "/" + ROOT_SUB;
		ROOT_RESOURCES += "/" + ROOT_SUB;
	}

	private void setCustomConfig(ICustomConfig customConfig) {
		this.customConfig = customConfig;
	}

	public static final class PROP {
		public static final String TALVATIA = "talvatia";
		public static final String PERSISTENCE = "persistence";
	}

	/**
	 * setEnvironment compares only against PRODUCTION; any value, listed here or not, becomes the
	 * file suffix, so DEV gives talvatia-dev.properties.
	 */
	public final static class ENVIRONMENT {
		public final static String DEV = "dev";
		public final static String DEVELOPMENT = "development";
		public final static String PRO = "pro";
		public final static String PRODUCTION = "production";
		public final static String UAT = "uat";
	}

	/**
	 * 为所有项目加载{@link ConfigReaderHolder}提供统一环境变量定义
	 */
	public final static String CONFIG_ENVIRONMENT = "config.environment";

	/**
	 * 通过调用ConfigReaderHolder.getInstance()来获取本单例
	 *
	 * @return 单例
	 */
	public static ConfigReaderHolder getInstance() {
		// Returns the instance as it stands, with the plain suffix and unmodified roots unless an
		// overload taking arguments has already run.
		return ConfigReaderSingletonLazyHolder.INSTANCE;
	}

	public static class ConfigReaderSingletonLazyHolder {
		/**
		 * Built when this nested class is first used; every getInstance overload returns this same
		 * object.
		 */
		public static volatile ConfigReaderHolder INSTANCE = new ConfigReaderHolder();
	}

	/**
	 * 初始化并返回本单例
	 *
	 * @return 单例
	 */
	public static ConfigReaderHolder getInstance(String environment, String rootSub, boolean cache, ICustomConfig customConfig) {
		// This reconfigures the one shared instance in place rather than creating a new one, so
		// each call stacks root again.
		ConfigReaderHolder configReaderHolder = ConfigReaderSingletonLazyHolder.INSTANCE;
		configReaderHolder.setEnvironment(environment);
		configReaderHolder.setRoot(rootSub);
		configReaderHolder.cache = cache;
		configReaderHolder.setCustomConfig(customConfig);
		ConfigReaderSingletonLazyHolder.INSTANCE = configReaderHolder;
		logger.debug("ConfigReaderHolder init, env:{}, rootSub:{}, customConfig:{}. root: {}", environment, rootSub, customConfig, configReaderHolder.ROOT);
		return configReaderHolder;
	}

	public static ConfigReaderHolder getInstance(String environment, String rootSub, boolean cache){
		// Passes a null lookup, which clears any lookup set by an earlier call, so getCustomConfig
		// throws afterwards.
		return getInstance(environment, rootSub, cache, null);
	}

	public static ConfigReaderHolder getInstance(String environment, String rootSub){
		// Turns caching off, so every getConfig afterwards reloads its file.
		return getInstance(environment, rootSub, false);
	}
}
