package layaair.game.config;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 桩代码（stand-in）：替代 LayaAir 引擎的配置（config.ini）读取，仅含 demo.MainActivity 使用的成员。
 * <p>
 * init 读取 key=value 行（忽略空行、# 开头的行和没有 = 的行，键和值去掉首尾空白），替换之前读到的内容；
 * CheckNetwork=1 时 m_bCheckNetwork 为 true，=0 时为 false（未读到时保持 false）。
 * 每次调用都用 android.util.Log 记录，TAG 为 "config"。
 */
public class config {
    private static final String TAG = "config";
    private static volatile config instance;

    public boolean m_bCheckNetwork = false;

    private final Map<String, String> mProperties = new HashMap<>();

    public static config GetInstance() {
        if (null == instance) {
            synchronized (config.class) {
                if (null == instance) {
                    instance = new config();
                }
            }
        }
        return instance;
    }

    public void init(InputStream inputStream) {
        if (null == inputStream) {
            Log.w(TAG, "init(null)：没有配置可读");
            return;
        }
        Map<String, String> properties = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while (null != (line = reader.readLine())) {
                line = line.trim();
                int index = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || index <= 0) {
                    continue;
                }
                properties.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        } catch (Exception e) {
            Log.w(TAG, "读取配置失败：" + e);
        }
        synchronized (mProperties) {
            mProperties.clear();
            mProperties.putAll(properties);
        }
        String checkNetwork = properties.get("CheckNetwork");
        if ("1".equals(checkNetwork)) {
            m_bCheckNetwork = true;
        } else if ("0".equals(checkNetwork)) {
            m_bCheckNetwork = false;
        }
        Log.d(TAG, "init() -> " + properties + " m_bCheckNetwork=" + m_bCheckNetwork);
    }

    public String getProperty(String key, String defaultValue) {
        String value;
        synchronized (mProperties) {
            value = mProperties.containsKey(key) ? mProperties.get(key) : defaultValue;
        }
        Log.d(TAG, "getProperty(" + key + ", " + defaultValue + ") -> " + value);
        return value;
    }
}
