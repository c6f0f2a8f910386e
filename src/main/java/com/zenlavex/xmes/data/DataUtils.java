package com.zenlavex.xmes.data;

/**
 * An empty package-private class that declares no fields or methods.
 */
class DataUtils {
}
