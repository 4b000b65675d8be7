package evlaria.logging.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored log line and the time it was created.
 */
@Entity
data class LogBringg(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val log: String,
    val timeCreated: Long
)
