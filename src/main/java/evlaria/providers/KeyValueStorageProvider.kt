/*
 * Exposes the key-value storage instance that callers read and write through.
 */
package evlaria.providers

import evlaria.storage.kvs.KeyValueStorage

interface KeyValueStorageProvider {

    val keyValueStorage: KeyValueStorage

}
