package app.data.dao

import com.cysazo.data.api.model.LoginData

interface AuthDao {
    /** SELECT * FROM LoginData LIMIT 1 */
    suspend fun getLoginData(): LoginData?

    /** INSERT OR REPLACE INTO LoginData */
    suspend fun saveLoginData(data: LoginData)

    /** DELETE FROM LoginData */
    suspend fun clearAuthData()
}
