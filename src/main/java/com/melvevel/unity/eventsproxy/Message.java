/*
 * A message made of a handler id, a message id, a data type and a payload, where the payload is
 * always held as one string. Typed setters encode a value into that string and set the type, and
 * the matching getters parse it back. serialize and deserialize join and split the four fields
 * with ';'. String arrays and key-value pairs are URL-encoded item by item and joined with '&', so
 * items may contain either separator.
 */
package com.melvevel.unity.eventsproxy;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message {

    public static final String DATA_ITEMS_SPLITTER = "&";
    public static final String MESSAGE_PARAMETERS_SPLITTER = ";";
    /**
     * Charset for the URL encoding and decoding of array items.
     */
    public static final String STRING_ENCODING_CHARSET = "UTF-8";

    public static enum EDataType {
        STRING,
        STRINGS_ARRAY,
        INT,
        FLOAT,
        LONG,
        BOOL,
        PARAMETERS;
    }

    public Message(String handlerId) {
        setHandlerId(handlerId);
    }

    public Message(String handlerId, String messageId) {
        setHandlerId(handlerId);
        setMessageId(messageId);
    }

    protected String handlerId;
    protected String messageId;
    /**
     * serialize calls name() on this, so a message needs a type before it is sent.
     */
    protected EDataType dataType;
    protected String data;

    public String serialize() {
        return  getHandlerId() + MESSAGE_PARAMETERS_SPLITTER +
                getMessageId() + MESSAGE_PARAMETERS_SPLITTER +
                getDataType().name() + MESSAGE_PARAMETERS_SPLITTER +
                getData();
    }

    public static Message deserialize(String serialized) {
        // The limit of 4 keeps any ';' inside the data in the last part; for example,
        // "h;m;STRING;a;b" gives the data "a;b".
        String[] parts = serialized.split(MESSAGE_PARAMETERS_SPLITTER, 4);
        Message result = new Message(parts[0], parts[1]);
        result.setDataType(EDataType.valueOf(parts[2]));
        result.setDataStringValue(parts[3]);
        return result;
    }

    protected void setDataStringValue(String value) {
        this.data = value;
    }

    public void setData(String value) {
        setDataType(EDataType.STRING);
        setDataStringValue(value);
    }

    public String getData() {
        return data;
    }

    public void setData(String[] values) {
        setDataType(EDataType.STRINGS_ARRAY);

        StringBuilder builder = new StringBuilder();

        // Each item ends with '&': {"a b","c"} gives "a+b&c&".
        for (String s : values) {
            try {
                builder.append(URLEncoder.encode(s, STRING_ENCODING_CHARSET));
                builder.append(DATA_ITEMS_SPLITTER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setDataStringValue(builder.toString());
    }

    public String[] getDataStrings() {
        // The final "&" written by setData leaves one empty string at the end, which is no item.
        String[] dataItems = getData().split(DATA_ITEMS_SPLITTER, -1);
        if (dataItems[dataItems.length - 1].isEmpty()) dataItems = Arrays.copyOf(dataItems, dataItems.length - 1);

        // Empty data splits into one empty string, which the step above removes, so no items come
        // back. A real empty last item survives: "a&&" gives {"a",""}.
        for(int i = 0; i < dataItems.length; i++) {
            try {
                dataItems[i] = URLDecoder.decode(dataItems[i], STRING_ENCODING_CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataItems;
    }

    public void setDataParameters(String[] dataItems) {
        setData(dataItems);
        // The type is set after setData, which would otherwise leave it as STRINGS_ARRAY.
        setDataType(EDataType.PARAMETERS);
    }

    public void setDataParameters(Map<String, String> dict) {
        // Flattens the map to key, value, key, value, following the map's iteration order.
        List<String> dataItems = new ArrayList<String>(dict.size() * 2);
        for(String key : dict.keySet()) {
            dataItems.add(key);
            dataItems.add(dict.get(key));
        }

        setData(dataItems.toArray(new String[dataItems.size()]));
        setDataType(EDataType.PARAMETERS);
    }

    public Map<String, String> getDataParameters() {
        Map<String, String> result = new HashMap<String, String>();

        String[] dataItems = getDataStrings();

        // Items are read in pairs, so with an odd count the last item is ignored; for example,
        // {"a","1","b"} gives {a=1}. For a repeated key, the later pair wins.
        for (int i = 0; i < dataItems.length / 2; i++) {
            result.put(dataItems[2 * i], dataItems[2 * i + 1]);
        }

        return result;
    }

    public void setData(int value) {
        // The value is stored as decimal text; getDataInt parses it back and throws on text that
        // is not an int.
        setDataStringValue(String.valueOf(value));
        setDataType(EDataType.INT);
    }

    public int getDataInt() {
        return Integer.parseInt(getData());
    }

    public void setData(long value) {
        setDataStringValue(String.valueOf(value));
        setDataType(EDataType.LONG);
    }

    public long getDataLong() {
        // Throws on text that is not a long.
        return Long.parseLong(getData());
    }

    public void setData(float value) {
        // For example, 0.5f is stored as "0.5".
        setDataStringValue(String.valueOf(value));
        setDataType(EDataType.FLOAT);
    }

    public float getDataFloat() {
        return Float.parseFloat(getData());
    }

    public void setData(boolean value) {
        setDataStringValue(String.valueOf(value));
        setDataType(EDataType.BOOL);
    }

    public boolean getDataBoolean() {
        // Gives true only for "true", ignoring case; any other text gives false.
        return Boolean.parseBoolean(getData());
    }

    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public EDataType getDataType() {
        return dataType;
    }

    public void setDataType(EDataType dataType) {
        this.dataType = dataType;
    }

}
