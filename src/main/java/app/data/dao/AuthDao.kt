package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cysazo.data.api.model.LoginData

@Dao
interface AuthDao {
    @Query("SELECT * FROM LoginData LIMIT 1")
    suspend fun getLoginData(): LoginData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveLoginData(data: LoginData)

    @Query("DELETE FROM LoginData")
    suspend fun clearAuthData()
}
