package com.melvevel.oge.utils;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.NamedMapConverter;

import java.util.HashMap;

/**
 * String-to-String map read from elements such as {@code <Title><Param key="en" value="Speed"/></Title>}.
 */
@XStreamAlias("Parameters")
@XStreamConverter(value = NamedMapConverter.class, strings = { "Param", "key", "value" }, types = { String.class,
		String.class }, booleans = { true, true })
public class Parameters extends HashMap<String, String> {
}
