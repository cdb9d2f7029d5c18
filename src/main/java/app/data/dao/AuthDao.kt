package app.data.dao

import com.cysazo.data.api.model.LoginData

interface AuthDao {
    /** Данные входа / Login data of the signed-in account */
    suspend fun getLoginData(): LoginData?

    /** Сохранение данных входа / Save (replace) login data */
    suspend fun saveLoginData(loginData: LoginData)

    /** Удаление данных входа / Delete login data */
    suspend fun clearAuthData()
}
