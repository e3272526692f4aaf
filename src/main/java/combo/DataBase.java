/*
 * Sets up and reads a MySQL word table through the shared Connect connection.
 * createTreeDbIfNotExists creates the database named by mysqlDb and the RandomWords table, then
 * fills the table from a comma-separated resource file when it has no rows. getDataFromDB returns
 * up to 100 words that match a prefix. Both public methods close the shared connection in finally,
 * so each call reopens it; they are synchronized so that no call closes it while another uses it.
 */
package combo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Random;

public class DataBase {
	
	public static synchronized void createTreeDbIfNotExists(){		
		try{
			Statement stmt = null;
			String sql = null;
			String database = null;
			Connection con = Connect.getConnection();
			Properties propertie=new Properties(); 
			propertie.load(DataBase.class.getResourceAsStream("/database.properties"));
			database = propertie.getProperty("mysqlDb");			
			con.setAutoCommit(false);
			stmt = con.createStatement();	   
			sql = "CREATE DATABASE IF NOT EXISTS "+database;
			stmt.execute(sql);
			con.commit();
			// The connection URL points at the mysql schema, so USE with the configured name must
			// run before RandomWords is touched.
			sql = "USE "+database;
			stmt.execute(sql);
			con.commit();
			sql = "CREATE TABLE IF NOT EXISTS RandomWords(item_id INT UNSIGNED not null AUTO_INCREMENT,item_nm VARCHAR (200),item_cd VARCHAR (15),PRIMARY KEY ( item_id ))";
			stmt.execute(sql);
			con.commit();
			sql = "Select * from RandomWords";
			ResultSet rs = stmt.executeQuery(sql);
			if (!rs.next()) {  // Если нету данных
				populateDBRandom(con, database); // вставить данные.
		       }		
			} catch (SQLException e) {
				System.out.println(e.getMessage());
			}catch(IOException e){
				e.printStackTrace();
				}
				finally {
					Connect.closeConnection();
			}		
	}
	
	/**
	 * Called from createTreeDbIfNotExists, whose finally closes the connection again; that second
	 * close does nothing because this finally has already cleared it.
	 */
	private static void populateDBRandom(Connection con, String database){		
		try{
			Statement stmt = null;
			String sql = null;
			stmt = con.createStatement();	   
			sql = "USE "+database;
			stmt.execute(sql);
			con.commit();			
			InputStream is = DataBase.class.getResourceAsStream("/100000words.txt");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int b;
			// Reads the whole file byte by byte, decodes it with the platform default charset and
			// splits it on commas, so "a,b,c" gives three rows.
			while ((b = is.read()) != -1) { 
				baos.write(b);
			}
			String strWords = baos.toString();
			String [] masWords = strWords.split(",");
			Random random = new Random();		
			for (int i = 0; i < masWords.length; i++) {
				// Each word gets a code from 0 to 9999999, so at most seven digits.
				int rand = random.nextInt( 10000000 );
				sql = "INsert into RandomWords(item_nm,item_cd) Values(?,?)";			
				PreparedStatement pstmt = con.prepareStatement(sql);				
			    pstmt.setString(1, masWords[i]);
	            pstmt.setInt(2, rand);
	            pstmt.executeUpdate();
			}
			con.commit();
			is.close(); 
			baos.close();
		  } catch(IOException e){
			e.printStackTrace();
			}	 catch (SQLException e) {
				System.out.println(e.getMessage());
			}
			finally {
				Connect.closeConnection();
		 }
	}
	
	public static synchronized HashMap getDataFromDB(String pos, String mask){		

		HashMap returnMap = new LinkedHashMap();		
		Statement stmt;
		String sql;
		Connection con = Connect.getConnection();
		Properties propertie=new Properties();			
		try {			
			propertie.load(DataBase.class.getResourceAsStream("/database.properties"));
			String database = propertie.getProperty("mysqlDb");
			sql = "USE "+database;
			stmt = con.createStatement();	
			stmt.execute(sql);			
			// the offset is placed into the query text, so only plain digits are accepted
			if (pos == null || !pos.matches("\\d+")) {
				return returnMap;
			}
			sql = "SELECT DISTINCT item_id, item_nm FROM RandomWords Where ( item_nm like ?)";
			// Rows are sorted by name and paged 100 at a time, so pos "200" returns rows 201 to
			// 300.
			sql = sql + " Order By item_nm LIMIT "+pos+",100";
			PreparedStatement pstmt = con.prepareStatement(sql);
			// The mask is a prefix, so "ab" matches every name that starts with ab.
			pstmt.setString(1, mask + "%");
			ResultSet rs = pstmt.executeQuery();
			while (rs.next() ){							
				// Keys are item_id and values are item_nm, both read as strings, kept in the query's
				// order.
				returnMap.put(rs.getString(1),rs.getString(2));
			}
		} catch (SQLException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		finally {
			Connect.closeConnection();
		}
		return returnMap;
	}

}
