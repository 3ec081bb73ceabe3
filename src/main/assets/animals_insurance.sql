-- Local master data, run once by DBAdapter.createDataBase on first launch.
CREATE TABLE Department_User_Registration (UserID TEXT PRIMARY KEY, DistrictID TEXT, MandalID TEXT, Designation TEXT, EmployeeName TEXT);
INSERT INTO Department_User_Registration VALUES ('VAS1001', '5', '51', '6', 'Ravi Kumar');
INSERT INTO Department_User_Registration VALUES ('VAS1002', '5', '52', '7', 'Suresh Babu');
INSERT INTO Department_User_Registration VALUES ('AD2001', '5', '51', '3', 'Lakshmi Devi');

CREATE TABLE Master_Village (VillageID TEXT PRIMARY KEY, VillageName TEXT, DistrctID TEXT, MandalID TEXT);
INSERT INTO Master_Village VALUES ('5101', 'Pedapalli', '5', '51');
INSERT INTO Master_Village VALUES ('5102', 'Kondapuram', '5', '51');
INSERT INTO Master_Village VALUES ('5103', 'Allur', '5', '51');
INSERT INTO Master_Village VALUES ('5201', 'Buchireddypalem', '5', '52');
INSERT INTO Master_Village VALUES ('5202', 'Damaramadugu', '5', '52');
INSERT INTO Master_Village VALUES ('6101', 'Kavali', '6', '51');

CREATE TABLE Master_Animal_Breed (Animal_ID TEXT, Animal_Name TEXT, Breed_ID TEXT, Breed_Name TEXT);
INSERT INTO Master_Animal_Breed VALUES ('1', 'Cow', '11', 'Ongole');
INSERT INTO Master_Animal_Breed VALUES ('1', 'Cow', '12', 'Gir');
INSERT INTO Master_Animal_Breed VALUES ('1', 'Cow', '13', 'Punganur');
INSERT INTO Master_Animal_Breed VALUES ('2', 'Buffalo', '21', 'Murrah');
INSERT INTO Master_Animal_Breed VALUES ('2', 'Buffalo', '22', 'Godavari');
INSERT INTO Master_Animal_Breed VALUES ('3', 'Sheep', '31', 'Nellore');
INSERT INTO Master_Animal_Breed VALUES ('3', 'Sheep', '32', 'Deccani');
