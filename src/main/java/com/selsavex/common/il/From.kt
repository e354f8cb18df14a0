package com.selsavex.common.il

/** Where a loaded image came from; callers read the ordinal as the load type. */
enum class From {
    Memory, Disk, Network, File
}
